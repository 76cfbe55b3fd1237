/*
 * Holds the static drawing state and per-instance tables of a sprite resource, and parses that
 * resource's module table from a byte array. readModuleTable walks a little-endian byte stream.
 * For each module it reads a type byte, then the optional fields that type carries, and fills
 * parallel per-module arrays whose length is moduleCount. Shape modules with extra coordinates are
 * then packed into moduleData, with lookupTable pairs pointing into it. The flags field must be
 * set before parsing, because its bits decide which arrays exist and how wide the size fields are,
 * while getModuleOffset and getModuleLength locate each module's byte range in data through
 * moduleOffsets.
 */
/*
 * Decodes one section of a sprite's byte stream into palette and module state. The loader reads
 * fields in a fixed order, each multi-byte one with its low byte first: a pixel-format word, the
 * palette and colour counts, and every palette, which it converts to 32-bit ARGB rows in intCache.
 * After those come a data-format word and then the module image bytes. Alpha flags and the colour
 * index mask are worked out along the way. The module bytes are gathered in two passes: one builds
 * moduleOffsets and sizes imageData, the next copies each module's bytes. flags and
 * moduleCount are read here but never set, so they must hold the sprite's values before the
 * call.
 */
/*
 * Parses a sprite's binary data (little-endian integers) and manages static scratch buffers that
 * all instances share. readModules turns frame-module records into parallel arrays. readImages
 * copies embedded PNG bytes and builds palette tables from the PNG's own palette plus extra
 * palettes that follow it. Both readers take a start index and return the index just past what
 * they consumed, so a caller chains them by feeding each returned index to the next read. flags
 * must already hold the sprite's bits, because it chooses record widths and which sections exist.
 * getIntBuffer and decodeBytes hand out static arrays that every instance reuses rather than
 * fresh ones.
 */
/*
 * Decodes one image module's packed pixel data into a shared scratch buffer of width*height ARGB
 * ints, using the colour palette of the current frame. decodeImage reads dataFormat to choose one
 * decoder: raw indices packed 1, 2, 4 or 8 bits per pixel, several run-length schemes, or index
 * data followed by per-pixel alpha. Each decoded index is looked up in intCache[currentFrame], and
 * the colour is written row by row from index 0 of the static tempIntBuffer. Because that buffer
 * is static, each decode overwrites the previous one, so a caller must use the pixels before the
 * next call on any instance.
 */
/*
 * Parses sections of a packed binary table into per-entry arrays held on the instance. Each reader
 * takes a start offset and a byte array, reads a little-endian 16-bit count, allocates arrays
 * sized to that count, fills them, and returns the offset just past the section so a caller can
 * pass it to the next reader. The same fields come in two layouts: interleaved per entry
 * (readAFrames, readAnimations) or one column per field (readAFrameData, readAnimOffsets,
 * readFrames2, readFModules, readModules2). The instance field flags picks between byte and 16-bit
 * variants and turns optional columns on or off. Conditions written with literals, such as 0 != 0
 * or 1 != 0, are fixed, so only one branch of each runs whatever the data. A static CRC-32 table
 * and the static argbBuffer, crcStart and pngLength fields hold checksum state shared by all
 * instances.
 */
/*
 * Holds a sprite's per-module pixel data, per-frame module lists, palettes and several per-palette
 * frame caches, and provides lookups and drawing helpers over them. loadRawData parses packed
 * pixel bytes into intCache2, indexed first by palette and then by module. The frame accessors
 * index flat arrays at animOffsets[frame] or moduleStart[frame] plus an entry index. Palettes in
 * intCache are changed in place: buildPaletteIndexCache swaps palette 0 for an identity table
 * while it decodes, and modifyPaletteAlpha rewrites alpha bytes, so nothing should draw with those
 * palettes while either runs. paintFrameAt combines a parent transform with one module entry's own
 * transform and offset before painting it through paintFrame.
 */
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
/*
 * Draws one sprite module at a screen position under mirror and quarter-turn flags, either as a
 * vector shape picked by a per-module kind byte or as bitmap pixels. Bitmap pixels come from a
 * per-palette atlas cut at a source offset, from a per-module cached image or pixel array, or from
 * pixels decoded on demand and then wrapped or drawn as RGB. The palette in currentFrame indexes
 * every cache, and empty caches are filled through buildCacheImages before use. A static measuring
 * mode widens a shared bounding box instead of drawing. boundsPass, the bounds, colorMask and
 * indexTable are static, so every instance shares them.
 */
/*
 * Draws sprite frames built from positioned modules, maps characters to modules for text, and
 * manages palettes and per-palette pixel caches. paintFrame2 gets a frame's module count and calls
 * paintModule for each entry. paintModule reads that entry's attributes and offsets, adjusts them
 * for the requested flip or rotate transform, and passes the module to drawModule. The selected
 * palette id is kept in currentFrame: setCurrentPalette writes it, and drawPalette and the font
 * colour calls read it. allocateCache must grow the cache arrays and paletteCount before
 * cachePalette fills a slot at that index.
 */
/*
 * Holds a sprite font's module, frame and animation tables and per-palette image caches, and
 * builds and releases them. initLayout derives the text metrics (baseOffset, fontHeight,
 * unit, lineHeight, originX) from a BitmapFont2 glyph size when charMapBuilt is set, or otherwise
 * from attributes of module 0 and of the module mapped from a space; the getScaled accessors
 * return those values. buildCacheImages fills one palette slot of cacheSlots or intCache2, either
 * by decoding each module's pixels or by copying palette bytes into shared image bytes and
 * decoding that. Bit 1 of cacheFlags chooses int arrays (intCache2) over BackBuffer images
 * (cacheSlots), and the build and clear methods must see the same value of it. freeAllData,
 * clearCacheArrays, clearRawData and freeCacheData drop references in stages, and forceGc asks for
 * a collection between steps.
 */
/*
 * Scales a back buffer's pixels into an ARGB array and draws it, computes CRC and Adler checksums,
 * packs 8-bit palette indices into runs, and builds indexed-colour PNG byte streams that are
 * turned into images. It also keeps a per-frame sprite cache whose entries are evicted round-robin
 * across instances, and fills alpha-blended rectangles clipped to a static clip rectangle. Almost
 * all working state is static and shared: the pixel arrays, the scaling sizes, the temp buffers
 * set through setBuffer, and the PNG buffer with its write position. Every buildPng call therefore
 * rewrites argbBuffer from position 0, in the order signature, IHDR, PLTE and tRNS, IDAT, IEND.
 */
/*
 * Copies, blends, mirrors and rotates raw pixel arrays, and computes where a frame will land on
 * screen. blitArgb writes an ARGB source into a target array, trimmed to the target and to the
 * static clip rectangle, so the clip fields must be set before drawing. copyArea copies one
 * rectangle between arrays, and transformBytes and transformInts produce mirrored or rotated
 * copies of whole images. getFrameRect fills the static bounds fields, either from frame metrics
 * or by painting the frame with boundsPass switched to 1. getPixelBuffer lazily creates one byte
 * buffer shared by all callers, and allocateScratch creates per-instance scratch arrays once. The
 * blit and copy loops pre-increment their indices, so every start index points one element before
 * the first pixel touched.
 */
/*
 * Parses per-frame tables from a little-endian byte buffer, keeps lazily built per-palette cache
 * rows, and draws clipped, alpha-blended lines into ARGB int arrays. readFrames fills the frame
 * arrays that the other members read. ensureCacheSlot grows the cache arrays on demand, sized by
 * paletteCount and moduleCount. The static altBuildTable drives an optional cache effect:
 * initEffect resolves its end frame and target slot, and drawCacheEffect then reads those values
 * around cachePalette calls. drawLineArgb clips to the rectangle held in the static keyHeld
 * fields, which are shared by every instance.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

import java.lang.reflect.Array;

public class BitmapFont {
	static int transparentColorIdx;
	static int shadowColorIdx;
	static int sharedIndex;
	public static int[] colorBuffer;
	public static int[] pixelBuffer;
	static short[][] sharedShortTables;
	static int[] workIndices;
	static int[] workValues;
	static BitmapFont[][] bankSprites;
	static byte[] tmp4z;
	static int ip;
	static short[] sharedShorts;
	static int[] cacheInts;
	static short[] cacheShorts;
	static byte[] cacheBytes;
	static int[] cacheKeyInts;
	static int[] cacheValues;
	static int currentIndex;
	public static int drawX;
	public static int drawY;
	public static int drawWidth;
	public static int drawHeight;
	static byte[] defaultBytes;
	static int[] tempInts;
	static int scratchX;
	static int scratchY;
	public static int[] rectBuffer;
	static int drawOffsetX;
	static int drawOffsetY;
	static int drawAnchor;
	public static int rectX;
	public static int rectY;
	public static int rectWidth;
	public static int rectHeight;
	static int saveClipX;
	static int saveClipY;
	static int saveClipWidth;
	static int saveClipHeight;
	static int cursorX;
	static int cursorY;
	private static boolean busy;
	private static char lastChar;
	protected static final byte[] png_header = new byte[] {(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A};
	protected static final byte[] IHDR = new byte[] {0x49, 0x48, 0x44, 0x52};
	protected static final byte[] PLTE = new byte[] {0x50, 0x4c, 0x54, 0x45};
	protected static final byte[] tRNS = new byte[] {0x74, 0x52, 0x4e, 0x53};
	protected static final byte[] IDAT = new byte[] {0x49, 0x44, 0x41, 0x54};
	protected static final byte[] IEND = new byte[] {0x49, 0x45, 0x4E, 0x44};
	protected static final byte[] png_header2 = new byte[] {0x08, 0x06, 0x00, 0x00, 0x00};
	protected static final byte[] png_header3 = new byte[] {0x08, 0x03, 0x00, 0x00, 0x00};
	protected static final byte[] png_footer = new byte[] {
		0x00, 0x00, 0x00, 0x00,
		0x49, 0x45, 0x4E, 0x44,
		(byte) 0xAE, (byte) 0x42, (byte) 0x60, (byte) 0x82
	};
    // zlib header followed by the header byte of a final stored block
	static final byte[] zlibHeader = new byte[] {
		(byte) 0x78,
		(byte) 0x9c,
		(byte) 0x01
	};
    /**
     * Holds 256 CRC-32 remainders, one per byte value; every entry reads as zero until
     * initCrcTable fills the table.
     */
    /**
     * Read by updateCrc, indexed by the low byte of the running value XORed with the next data
     * byte, so it needs one entry for each of the 256 byte values.
     */
	public static int[] crcTable = new int[256];
	public static boolean scalingEnabled;
	public static boolean recordBandUsage;
	/**
	 * When set and altBuildTable is non-null, buildCacheImages calls initEffect first and routes
	 * each decoded module through drawCacheEffect instead of cachePalette.
	 */
	private static final boolean effectsEnabled;
    /**
     * Effect parameters indexed 0 to 9: [0] effect type, [1] slot mode, [2]..[5] effect arguments,
     * [6]..[8] frame range, [9] target slot.
     */
	private static int[] altBuildTable;
	static boolean useSharedWorkBuffer;
	static byte[] sharedWorkBuffer;
	static int rangeStart;
	static int rangeEnd;
	static int charLimit;
    /**
     * Set to 1 only for the duration of the paintFrame call in computeFrameBounds and reset to 0
     * right after it.
     */
    /**
     * Selects a pass for all instances: 1 measures modules into the bounds fields and returns
     * without drawing, and 3 is reported through Debug.checkCondition.
     */
	/** Paint mode: 0 paints normally, 1 only computes the bounding box, 2 records the operations. */
	private static int boundsPass;
	static int screenWidth;
	static int screenHeight;
	private static int drawFlags;
	static int transformIndex;
    /**
     * Indexed with trf & 7, so it needs at least eight entries; it maps the low three transform
     * bits to the value drawFrame passes to drawRegion or createImage.
     */
    /**
     * Maps the low three flag bits (0 to 7) to the transform argument given to recordOperation and
     * drawRegion; an entry of 0 lets the cached-image route call plain drawImage.
     */
	/**
	 * Each of these four tables is an 8-entry permutation of transform codes 0..7. flipXMap,
	 * flipYMap and transformTable undo themselves when applied twice; for example flipXMap
	 * maps 4 to 6 and 6 back to 4. rotateInverseTable cycles 0→4→3→7→0 and 1→5→2→6→1, so four
	 * applications return the starting code.
	 */
	static final int[] transformTable;
    /**
     * Lookup tables indexed by the low three transform bits (0..7); paintFrameAt uses them to
     * combine a parent flip or rotation with a module entry's own transform.
     */
    /**
     * Indexed by the low three attribute bits of a module entry; paintModule swaps those bits for
     * the value found here when the caller asks for a horizontal flip.
     */
	static final int[] flipXMap;
    /**
     * Same role as flipXMap, used for a vertical flip.
     */
	static final int[] flipYMap;
    /**
     * Same role as flipXMap, used for the rotate bit (value 4) of the transform; it is applied
     * after both flips.
     */
	static final int[] rotateInverseTable;
    /**
     * Scratch rectangle that load refills for every frame while caching bounds, so its contents
     * are only meaningful until the next setFrameRectWithFlag call.
     */
	static int[] tmpRect;
    /**
     * When true, load calls System.gc at its start, before its early return for a sprite without
     * modules, and at its end.
     */
    /**
     * Cleared only while a single module is rebuilt in drawModule, then restored to the caller's
     * value.
     */
	/**
	 * When true, System.gc() is requested before and after the module decoding loop and again when
	 * buildCacheImages finishes, to lower peak memory while images are created.
	 */
	static boolean forceGc;
	static boolean highlightEnabled;
	static char ignoredChar;
	/**
	 * Chooses which palette in intCache or palettes16 is used; it must be a valid index into them
	 * before decodeImage is called.
	 */
    /**
     * Passed as the second index to getRgbFrame and getFrameImage, selecting which cached variant
     * drawFrame uses.
     */
    /**
     * Palette index. It is the first index into cacheSlots and intCache2, it drives the stamp
     * check, and it appears as pal in the missing-image message.
     */
    /**
     * Holds the palette id chosen by setCurrentPalette; drawPalette and font.setCacheGroup read
     * it.
     */
    /**
     * First index into cache16, cacheSlots and intCache2, and the frame part of every key cachePut
     * writes.
     */
	int currentFrame;
	private byte[] rawData;
	int[][] palettes;
	int[] imageSizes;
	Object[][] moduleObjects;
	short[][] frameModules;
	short[][] frameOffsetsX;
	short[][] frameOffsetsY;
	short[][] frameFlags;
	short[][] animFrames;
	short[][] animTimes;
	int[][] frameRectArrays;
	private int imageWidth;
	private int imageHeight;
	int posX;
	int posY;
	private int lastDrawX;
	private int lastDrawY;
	private int lastDrawFlags;
	short[][] charMapTable;
	short lineHeightShort;
	short[] frameModuleStart;
	byte[] frameModuleCounts;
	byte[] frameModuleFlags;
	byte[] frameModuleXBytes;
	byte[] frameModuleYBytes;
	short[] frameRectStart;
	public short[] frameStart;
	byte[] frameRectCounts;
	byte[] frameRectData;
	short[] animStart;
	byte[] animFrameCounts;
	short[] animFrameStart;
	short[] animFrameOffsets;
	byte[] animFrameTimes;
	byte[] animFrameXBytes;
	byte[] animFrameYBytes;
	short[][] paletteMaps;
	private int dataLength;
    /**
     * Image bytes of all modules packed back to back, allocated by the loader to exactly the sum
     * of the module sizes read from the stream.
     */
    /**
     * Copy of the single embedded PNG, filled by readImages when flag 0x40000000 is clear; the
     * first palette is read out of it at fixed offsets.
     */
    /**
     * Pixel data for all modules in one array, each module addressed through getModuleOffset and
     * getModuleLength; convertCompressedData replaces it with an exactly sized encoded copy.
     */
	byte[] imageData;
	short[] _module_offsets_Short;
    /**
     * Start of each module's bytes within the packed module buffer, kept as running sums of the
     * module sizes.
     */
    /**
     * Start of each module in imageData, rewritten by convertCompressedData as it packs encoded
     * modules back to back.
     */
	int[] moduleOffsets;
    /**
     * One PNG copy per image, used instead of imageData when flag 0x40000000 is set.
     */
    /**
     * convertCompressedData returns at once, doing nothing, while this is null.
     */
	byte[][] imagesData;
    /**
     * Header bits the loader tests: 0x1000000 gates the whole palette and module section, and 0x80
     * makes each module size field four bytes instead of two.
     */
    /**
     * Sprite bit set read by the loaders: 0x400 widens frame-module offsets to shorts, 0x80 widens
     * the image size to four bytes, 0x20000000 enables the image section and 0x40000000 selects
     * several images.
     */
    /**
     * Bit set read by the parsers to choose layouts: bit 32 adds the 16-bit module id columns, bit
     * 16 and bit 1024 switch the readShorts variant, and bit 32768 adds the block section and
     * frameSums in readFrames2.
     */
    /**
     * Thirty-two-bit little-endian word from the header; its bits decide which optional sections
     * load reads and whether frame rectangles are cached.
     */
    /**
     * Route bits read by drawModule: 0x20000000 draws from a per-palette atlas, 0x20 takes atlas
     * source offsets from moduleIdsA/B, 0x40000000 picks each module's atlas through
     * moduleImageIndices, and either bit of 0x1000008 turns on the per-module image and pixel route.
     */
	/**
	 * Bits read here: 0x8 or 0x1000000 turn on per-module caching, 0x20000000 turns on the palette
	 * image path, and 0x40000000 gives that path imageCount images per slot instead of one.
	 */
    /**
     * Bit mask read by readFrames: 0x8000 adds a leading block table and per-frame running sums,
     * 0x400 switches the four-per-frame tables to 16-bit entries, and a clear 0x1000 means the
     * bounds table is present.
     */
	/**
	 * Bit flags read by readModuleTable: 0x04 adds an index byte to each image module, 0x10 widens
	 * the size fields from one byte to two, and 0x20 adds two 16-bit ids to each image module, so
	 * it has to be set before parsing.
	 */
	int flags;
	short[][] imageRows;
	int[][] imagePixels;
	byte[][] imageBytes;
    /**
     * Read but not written by the loader, so it must already hold the module count; zero means no
     * module bytes are read at all.
     */
    /**
     * Set by readModules2 from a 16-bit count cast to short, so counts of 32768 or more become
     * negative and no module arrays are allocated.
     */
	/**
	 * Used as the module count by buildCacheImages: zero makes it cache nothing, and an end of -1
	 * becomes moduleCount - 1.
	 */
    /**
     * Length of each per-palette cache row, and the default last frame that initEffect stores in
     * altBuildTable[8].
     */
	/**
	 * Number of modules read from the stream header; every per-module array built by
	 * readModuleTable has this length.
	 */
	public int moduleCount;
	byte[] modulePosXBytes;
	byte[] modulePosYBytes;
    /**
     * Used as the source x (moduleIdsA) and source y (moduleIdsB) of each module inside the atlas
     * image when miscFlags has 0x20.
     */
	/**
	 * Per-module 16-bit ids, allocated and filled only when flags bit 0x20 is set.
	 */
	short[] moduleIdsA;
	short[] moduleIdsB;
	/**
	 * Per-module values read from the size field: 0..255 when flags bit 0x10 is clear, a full
	 * 16-bit value stored as a short (so possibly negative) when it is set.
	 */
	short[] flippedOffsetsX16;
	short[] modulePosB;
	byte[] _fpModMOffsetsC8;
	byte[] _fpModMSizesC8;
    /**
     * Shape parameters starting at the index returned by lookupKey(moduleId). Arcs read a start
     * and a sweep angle, triangles two x/y vertex offsets, and gradients a second color split
     * across two shorts followed by a direction.
     */
	/**
	 * Extra values of arc (2 shorts), triangle (4 shorts) and gradient (3 shorts) modules, stored
	 * back to back in module order.
	 */
	short[] moduleData;
    /**
     * Flat key/value pairs, with keys at even indices and values right after them, as lookupKey
     * reads them.
     */
	/**
	 * Pairs of (module index, start in moduleData), one pair per module that has extra values, in
	 * ascending module order.
	 */
	short[] lookupTable;
	byte[] frameCounts;
	short[] frameModuleIndex;
	public short[] frameOffsets;
	byte[] fmodFlags;
	short[] fmodIds;
	byte[] fmodPalettes;
	short[] fmodX;
	byte[] fmodXByte;
	short[] fmodY;
	short[] frameRectOffsets;
	byte[] frameRectX;
	byte[] frameRectY;
	byte[] animFlags;
	short[] animIds;
	byte[][] moduleMasks;
	int[][][] cachedPixels;
	BackBuffer[][][] cachedModuleImages;
	byte[][][] cachedModuleData;
	byte[][] paletteBytes;
	BackBuffer[] pageImages;
	int[] pageWidths;
	int[] pageHeights;
	int[] pageOffsetsX;
	int[] pageOffsetsY;
	int[] pageIds;
    /** Per-character kerning; may be null. */
    /**
     * Per-module shape kind used as the switch key: 1 rectangle outline, 2 filled rectangle, 3
     * filled arc, 4 arc outline, 6 triangle outline, 7 filled triangle, 8 line, 9 two-color
     * gradient. Any other value draws nothing.
     */
 	/**
 	 * Scratch arrays created by allocateScratch on its first call and kept afterwards; later calls
 	 * do not resize them.
 	 */
	/**
	 * Shape code per module as set by readModuleTable: type bytes 255 and 254 give 1 and 2, 253
	 * gives 5, 252 and 251 give 3 and 4, 250 and 249 give 6 and 7, 248 gives 8 and 247 gives 9.
	 */
	byte[] moduleTypes;
    /**
     * Index into cacheSlots[currentFrame] of the atlas that holds each module; used when miscFlags
     * has 0x40000000.
     */
	byte[] moduleImageIndices;
	byte[] moduleColorsByte;
    /**
     * Per-module shape color. Its top byte is treated as alpha when choosing the filled-rectangle
     * call, and for gradients it is one of the two end colors.
     */
	int[] intScratch;
	byte[] frameEnabled;
	byte pixelFormat;
	byte[][] alphaTables;
	byte[] charWidths;
	public int fontHeight;
	int charSpacing;
	int lineSpacing;
    /**
     * Only ever set to true by the loader: by a non-opaque palette entry in any format or by one
     * of the alpha data formats.
     */
    /**
     * Set once any alpha byte in any palette is below 0xFF, found by the scan at the end of the
     * single-image palette load.
     */
    /**
     * Passed on to the effect helpers together with hasPartialAlpha so processed pixels keep the sprite's
     * alpha handling.
     */
    /**
     * Passed as the alpha argument when decoded pixels are wrapped into images or drawn as RGB
     * blocks; effect steps may replace the local copy with Debug.dirty.
     */
    /**
     * When true, buildPng writes or skips a tRNS chunk with one alpha byte per palette colour.
     */
	boolean hasAlpha;
	boolean loaded;
	int palettesLoaded;
	short defaultChar;
	int textWidth;
	int textHeight;
	boolean multiline;
	short[][][] transformedCoords;
	BackBuffer[][][] transformedImages;
	int[][][] transformedPixels;
	BackBuffer[][] paletteImages;
	int[] colorKeys;
	private boolean released;
	private byte[][] chunkBuffers;
	int selectedPalette = -1;
	private int cropX = -1;
	private int cropY = -1;
	private int cropWidth = -1;
	private int cropHeight = -1;
	private boolean cropEnabled = false;
	private boolean dirty = false;
	private boolean compressed = false;
	private int drawCount = 0;
	boolean flipX = false;
	boolean flipY = false;
	byte[] currentBytes = BitmapFont.defaultBytes;
	private int lastImageIndex = -1;
	private int[] bounds = new int[4];
	boolean cacheImages = false;
	int activeIndex = -1;

	/**
	 * Runs initCrcTable first and assigns the defaults below afterwards, so any value that
	 * method gives to these same fields is overwritten.
	 */
	static
	{
		initCrcTable();
		scalingEnabled = false;
		recordBandUsage = false;
		scaleMulX = 0;
		scaleMulY = 0;
		effectsEnabled = true;
		altBuildTable = null;
		useSharedWorkBuffer = false;
		sharedWorkBuffer = null;
		rangeStart = -1;
		rangeEnd = -1;
		charLimit = -1;
		recordIndex = -1;
		recordList = -1;
		boundsPass = 0;
		// Default screen size of 240 by 320 until other code changes these fields.
		screenWidth = 240;
		screenHeight = 320;
		drawFlags = 0;
		transformIndex = 0;
		transformTable = new int[] {0, 2, 1, 3, 5, 7, 4, 6};
		flipXMap = new int[] {1, 0, 3, 2, 6, 7, 4, 5};
		flipYMap = new int[] {2, 3, 0, 1, 5, 4, 7, 6};
		rotateInverseTable = new int[] {4, 5, 6, 7, 3, 2, 1, 0};
		tmpRect = new int[4];
		forceGc = true;
		highlightEnabled = false;
		ignoredChar = '|';
	}

	/**
	 * Returns moduleOffsets[i], the start of module i within data; the constant conditions always
	 * pick the int table, and the second argument is not read.
	 */
	private int getModuleOffset(int i, int reserved)
	{
		return 0 == 0 ? (0 != 0 ? _module_offsets_Short[i] & 0xFFFF : moduleOffsets[i]) : 0;
	}

	/**
	 * Gets the byte length of module i as the gap to the next offset, or to the end of data for
	 * the last module. With offsets {0, 10, 25} and a 40-byte data array the lengths are 10, 15
	 * and 15, and the offsets must ascend for every result to be non-negative.
	 */
	private int getModuleLength(int i, int reserved)
	{
		return 0 != 0 ? imagesData[i].length
			: 0 != 0 ? (i + 1 == _module_offsets_Short.length ? imageData.length - _module_offsets_Short[i] & 0xFFFF : (_module_offsets_Short[i + 1] & 0xFFFF) - _module_offsets_Short[i] & 0xFFFF)
			: (i + 1 == moduleOffsets.length ? imageData.length - moduleOffsets[i] : moduleOffsets[i + 1] - moduleOffsets[i]);
	}

	// Reads the module table starting at _offset and returns the offset just past it.
	private int readModuleTable(int _offset, byte[] _data)
	{
		// A module record is a type byte followed by optional fields in a fixed order: image
		// index, color, gradient, ids, size, arc, then triangle. Which fields appear depends on
		// the type byte and on flags. dataOffset advances past every byte consumed, so a wrong
		// field width puts the cursor out of step for all later modules.
		int dataOffset = _offset;

		// The count is a little-endian 16-bit value narrowed to short: bytes 0x2C 0x01 give 300,
		// while counts above 32767 come out negative and skip all module parsing.
		moduleCount = (short) ((((int) _data[dataOffset++]) & 0xff) + ((((int) _data[dataOffset++]) & 0xff) << 8));

		if(0 != 0)
		{
			Debug.logText("nModules = " + moduleCount);
		}

		if(moduleCount > 0)
		{
			// Only flags bit 0x20 decides whether the two id arrays exist; without it they stay
			// null and image-module ids are not read.
			if( 1 != 0 && (1 == 0 || (flags & 0x20) != 0) )
			{
				moduleIdsA = new short[moduleCount];
				moduleIdsB = new short[moduleCount];
			} else if( 0 != 0 && (1 == 0 || (flags & 2) != 0) ) {
				modulePosXBytes = new byte[moduleCount];
				modulePosYBytes = new byte[moduleCount];
			}

			if( 1 != 0 )
			{
				// The 16-bit offset and size arrays are allocated here regardless of flags.
				flippedOffsetsX16 = new short[moduleCount];
				modulePosB = new short[moduleCount];
			} else {
				_fpModMOffsetsC8 = new byte[moduleCount];
				_fpModMSizesC8 = new byte[moduleCount];
			}

			// Holds each shape module's extra shorts until they are packed after the loop; it is
			// created on the first module that needs it.
			short[][] coords = (short[][]) null;

			if( 1 != 0 && (flags & 4) != 0 )
			{
				moduleImageIndices = new byte[moduleCount];
			}

			// These flags live outside the loop, so each recognized type branch sets all of them
			// for the current module.
			boolean hasSize = false, hasColor = false, hasID = false, markerHack = false;
			int extraCount = 0, extraModules = 0;

			for( int mi=0; mi<moduleCount; ++mi )
			{
				boolean hasGradient, hasArc, hasTriangle;

				if( 1 != 0 )
				{
					// Type byte 0 marks an image module, which carries ids and a size but no
					// color.
					if((_data[dataOffset] & 0xff) == 0)
					{
						// image module
						dataOffset++;
						hasSize = true;
						if((flags & 4) != 0)
						{
							moduleImageIndices[mi] = _data[dataOffset++];
						}
						hasGradient = false;
						hasID = true;
						hasArc = false;
						hasTriangle = false;
						hasColor = false;
					}
					else if((_data[dataOffset] & 0xff) == 255)
					{
						if(0 != 0)
						{
							Debug.checkCondition(false, "Sprite contains a RECT MODULE TYPE, so you can't set sprite_disableModuleType_Rect");
						}
						dataOffset++;
						// moduleTypes is written right after this call, so allocateScratch must
						// leave it sized for moduleCount before any shape module is recorded.
						allocateScratch(moduleCount);
						moduleTypes[mi] = 1;
						hasSize = true;
						hasGradient = false;
						hasID = false;
						hasArc = false;
						hasTriangle = false;
						hasColor = true;
					}
					else if((_data[dataOffset] & 0xff) == 254)
					{
						if(0 != 0)
						{
							Debug.checkCondition(false, "Sprite contains a FILL RECT MODULE TYPE, so you can't set sprite_disableModuleType_FillRect");
						}
						dataOffset++;
						allocateScratch(moduleCount);
						moduleTypes[mi] = 2;
						hasSize = true;
						hasGradient = false;
						hasID = false;
						hasArc = false;
						hasTriangle = false;
						hasColor = true;
					}
					else if((_data[dataOffset] & 0xff) == 253)
					{
						if(0 != 0)
						{
							Debug.checkCondition(false, "Sprite contains a MARKER MODULE TYPE, so you can't set sprite_disableModuleType_Marker");
						}
						dataOffset++;
						allocateScratch(moduleCount);
						moduleTypes[mi] = 5;
						hasSize = true;
						hasGradient = false;
						hasID = false;
						hasArc = false;
						hasTriangle = false;
						hasColor = false;
					}
					else if((_data[dataOffset] & 0xff) == 252)
					{
						if(0 != 0)
						{
							Debug.checkCondition(false, "Sprite contains a ARC MODULE TYPE, so you can't set sprite_disableModuleType_Arc");
						}
						dataOffset++;
						allocateScratch(moduleCount);
						moduleTypes[mi] = 3;
						hasSize = true;
						hasGradient = false;
						hasID = false;
						hasArc = true;
						hasTriangle = false;
						hasColor = true;
					}
					else if((_data[dataOffset] & 0xff) == 251)
					{
						if(0 != 0)
						{
							Debug.checkCondition(false, "Sprite contains a FILL ARC MODULE TYPE, so you can't set sprite_disableModuleType_FillArc");
						}
						dataOffset++;
						allocateScratch(moduleCount);
						moduleTypes[mi] = 4;
						hasSize = true;
						hasGradient = false;
						hasID = false;
						hasArc = true;
						hasTriangle = false;
						hasColor = true;
					}
					else if((_data[dataOffset] & 0xff) == 250)
					{
						if(0 != 0)
						{
							Debug.checkCondition(false, "Sprite contains a TRIANGLE MODULE TYPE, so you can't set sprite_disableModuleType_Triangle");
						}
						dataOffset++;
						allocateScratch(moduleCount);
						moduleTypes[mi] = 6;
						hasSize = false;
						hasGradient = false;
						hasID = false;
						hasArc = false;
						hasTriangle = true;
						hasColor = true;
					}
					else if((_data[dataOffset] & 0xff) == 249)
					{
						if(0 != 0)
						{
							Debug.checkCondition(false, "Sprite contains a FILL TRIANGLE MODULE TYPE, so you can't set sprite_disableModuleType_FillTriangle");
						}
						dataOffset++;
						allocateScratch(moduleCount);
						moduleTypes[mi] = 7;
						hasSize = false;
						hasGradient = false;
						hasID = false;
						hasArc = false;
						hasTriangle = true;
						hasColor = true;
					}
					else if((_data[dataOffset] & 0xff) == 248)
					{
						if(0 != 0)
						{
							Debug.checkCondition(false, "Sprite contains a LINE MODULE TYPE, so you can't set sprite_disableModuleType_Line");
						}
						dataOffset++;
						allocateScratch(moduleCount);
						moduleTypes[mi] = 8;
						hasSize = true;
						hasGradient = false;
						hasID = false;
						hasArc = false;
						hasTriangle = false;
						hasColor = true;
					}
					else if((_data[dataOffset] & 0xff) == 247)
					{
						if(0 != 0)
						{
							Debug.checkCondition(false, "Sprite contains a FILL RECT GRAD MODULE TYPE, so you can't set sprite_disableModuleType_FillRectGradient");
						}
						dataOffset++;
						allocateScratch(moduleCount);
						moduleTypes[mi] = 9;
						hasArc = false;
						hasID = false;
						hasSize = true;
						hasColor = true;
						hasTriangle = false;
						hasGradient = true;
					}
					else
					{
						Debug.checkCondition(false, "Invalid module type : " + (_data[dataOffset] & 0xff) + "   module #" + mi);
						hasGradient = false;
						hasArc = false;
						hasTriangle = false;
					}
				} else if((_data[dataOffset] & 0xff) == 0) {
					hasSize = true;
					dataOffset++;
					hasGradient = false;
					hasID = true;
					hasArc = false;
					hasTriangle = false;
					hasColor = false;
				} else if(0 != 0 && (_data[dataOffset] & 0xff) == 253) {
					Debug.logText("Warning: Converting from MD_MARKER to MD_IMAGE!!");
					dataOffset++;
					hasGradient = false;
					hasColor = false;
					markerHack = true;
					hasSize = true;
					hasArc = false;
					hasID = true;
					hasTriangle = false;
				} else {
					Debug.checkCondition(false, "Invalid module type : " + (_data[dataOffset] & 0xff) + "   module #" + mi);
					hasGradient = false;
					hasArc = false;
					hasTriangle = false;
				}

				if( 1 != 0 )
				{
					if(hasColor)
					{
						if(0 != 0)
						{
							moduleColorsByte[mi] = _data[dataOffset];
							dataOffset = dataOffset + 1 + 3;
						}
						else
						{
							// Color is four little-endian bytes: 0x11 0x22 0x33 0x44 yields
							// 0x44332211.
							intScratch[mi] = (((int) _data[dataOffset++]) & 0xFF) +
								((((int) _data[dataOffset++]) & 0xFF) << 8) +
								((((int) _data[dataOffset++]) & 0xFF) << 16) +
								((((int) _data[dataOffset++]) & 0xFF) << 24);
						}
					}

					if(hasGradient)
					{
						if( coords == null )
							{ coords = new short[moduleCount][]; }

						short[] gradient = new short[3];
						// A gradient stores a 4-byte little-endian value split into its low and
						// high 16-bit halves, plus one signed byte. The value 0x00C80064 gives 100
						// and 200, and a trailing 0xFF byte gives -1.
						int value = (((int) _data[dataOffset++]) & 0xFF) +
							((((int) _data[dataOffset++]) & 0xFF) << 8) +
							((((int) _data[dataOffset++]) & 0xFF) << 16) +
							((((int) _data[dataOffset++]) & 0xFF) << 24);
						gradient[0] = (short) (0xFFFF & value);
						gradient[1] = (short) (value >> 16 & 0xFFFF);
						gradient[2] = (short) _data[dataOffset++];
						coords[mi] = gradient;
						// extraCount and extraModules size moduleData and lookupTable after the
						// loop.
						extraCount += 3;
						extraModules++;
					}
				}

				if(hasID)
				{
					if( 1 != 0 && (1 == 0 || (flags & 0x20) != 0) )
					{
						// Two consecutive little-endian 16-bit ids, the first into moduleIdsA and
						// the second into moduleIdsB.
						moduleIdsA[mi] =
							(short) ((((int) _data[dataOffset++]) & 0x000000FF) +
									((((int) _data[dataOffset++]) & 0x000000FF) << 8));

						moduleIdsB[mi] =
							(short) ((((int) _data[dataOffset++]) & 0x000000FF) +
									((((int) _data[dataOffset++]) & 0x000000FF) << 8));
					} else if( 0 != 0 && (1 == 0 || (flags & 2) != 0) ) {
						modulePosXBytes[mi] = _data[dataOffset++];
						modulePosYBytes[mi] = _data[dataOffset++];
					}
				}

				if(hasSize)
				{
					if( 1 != 0 )
					{
						// With flags bit 0x10 clear, each of the two size values is a single
						// unsigned byte (0..255); with it set, each is two little-endian bytes, so
						// a value such as 300 needs the wide form.
						if( 1 != 0 && (flags & 0x10) == 0 )
						{
							flippedOffsetsX16[mi] = (short) (((int) _data[dataOffset++]) & 0x000000FF);
							modulePosB[mi] = (short) (((int) _data[dataOffset++]) & 0x000000FF);
						}
						else
						{
							flippedOffsetsX16[mi] = (short) ((((int) _data[dataOffset++]) & 0x000000FF) +
														((((int) _data[dataOffset++]) & 0x000000FF) << 8));

							modulePosB[mi] = (short) ((((int) _data[dataOffset++]) & 0x000000FF) +
											((((int) _data[dataOffset++]) & 0x000000FF) << 8));
						}
					} else {
						_fpModMOffsetsC8[mi] = _data[dataOffset++];
						_fpModMSizesC8[mi] = _data[dataOffset++];
					}

					if( 0 != 0 && 1 == 0 && markerHack )
					{
						if( 1 != 0 )
						{
							flippedOffsetsX16[mi] = 0;
							modulePosB[mi] = 0;
						} else {
							_fpModMOffsetsC8[mi] = 0;
							_fpModMSizesC8[mi] = 0;
						}
					}
				}

				if( 1 != 0 )
				{
					if(hasArc)
					{
						if( coords == null )
							{ coords = new short[moduleCount][]; }

						short[] arc = new short[2];
						// Arc modules add two 16-bit values after the size field.
						arc[0] = (short) ((((int) _data[dataOffset++]) & 0x000000FF) +
							((((int) _data[dataOffset++]) & 0x000000FF) << 8));

						arc[1] = (short) ((((int) _data[dataOffset++]) & 0x000000FF) +
							((((int) _data[dataOffset++]) & 0x000000FF) << 8));

						coords[mi] = arc;
						extraCount += 2;
						extraModules++;
					}

					if(hasTriangle)
					{
						if( coords == null )
							{ coords = new short[moduleCount][]; }

						// Triangle modules have no size field, so their four 16-bit values follow
						// the color directly.
						short[] triangle = new short[4];
						triangle[0] = (short) ((((int) _data[dataOffset++]) & 0x000000FF) +
							((((int) _data[dataOffset++]) & 0x000000FF) << 8));

						triangle[1] = (short) ((((int) _data[dataOffset++]) & 0x000000FF) +
							((((int) _data[dataOffset++]) & 0x000000FF) << 8));

						triangle[2] = (short) ((((int) _data[dataOffset++]) & 0x000000FF) +
							((((int) _data[dataOffset++]) & 0x000000FF) << 8));

						triangle[3] = (short) ((((int) _data[dataOffset++]) & 0x000000FF) +
							((((int) _data[dataOffset++]) & 0x000000FF) << 8));

						coords[mi] = triangle;
						extraCount += 4;
						extraModules++;
					}
				}
			}

			// Pack the per-module extra shorts into moduleData, indexed by lookupTable (module, start) pairs.
			if(1 != 0 && extraModules > 0)
			{
				// Second pass that copies each shape module's shorts into one array. An arc at
				// module 2 and a triangle at module 5 give extraCount 6, lookupTable {2, 0, 5, 2},
				// and moduleData holding the arc's two shorts followed by the triangle's four.
				moduleData = new short[extraCount];
				lookupTable = new short[extraModules << 1];
				// m is a short, so the start positions stored in lookupTable stay correct only
				// while extraCount is below 32768.
				short m = 0;
				int n = 0;

				for(short i=0; i<moduleCount; i++)
				{
					int n_;

					// These per-type counts must match the shorts read in the loop above: 2 for
					// arc codes 3 and 4, 4 for triangle codes 6 and 7, and 3 for gradient code 9.
					if( (0 == 0 && moduleTypes[i] == 3) || (0 == 0 && moduleTypes[i] == 4) )
					{
						n_ = 2;
					} else if( (0 == 0 && moduleTypes[i] == 6) || (0 == 0 && moduleTypes[i] == 7) ) {
						n_ = 4;
					} else if( 0 == 0 && moduleTypes[i] == 9 ) {
						n_ = 3;
					} else {
						n_ = -1;
					}

					if(n_ > 0)
					{
						lookupTable[(n<<1)+0] = i;
						lookupTable[(n<<1)+1] = m;

						for(int k=0; k<n_; k++)
						{
							moduleData[m++] = coords[i][k];
						}

						// Dropping the temporary copy leaves moduleData as the only store of these
						// values.
						coords[i] = null;
						n++;
					}
				}
			}
		}
		if(0 != 0)
		{
			if(0 != 0) Debug.logText("Module Usage: offset = " + dataOffset + " _nModules = " + moduleCount);

			if(1 == 0 || (flags & 0x40) != 0)
			{
				frameEnabled = new byte[moduleCount];
				System.arraycopy(_data, dataOffset, frameEnabled, 0, moduleCount);
				dataOffset += moduleCount;
			}
		}

		// The returned offset is where the caller resumes reading the next section of the stream.
		return dataOffset;
	}
	/* palettes per frame */
    /**
     * Per-palette colour tables, read by buildPng with alpha in the top byte and red, green and
     * blue in the lower three bytes.
     */
    short[][] palettes16;
	/**
	 * One ARGB palette per frame, indexed by currentFrame. Decoders look colours up here, so a
	 * frame with no palette makes decodeImage return false.
	 */
    /**
     * ARGB entries of each palette, indexed [palette][entry]; applyPalette rewrites their alpha
     * bytes, and drawPalette passes the row of the current palette.
     */
    /**
     * Decoded palettes, one row of colorCount ARGB ints per palette index; the outer array has 16
     * slots, is created on first load and is kept by later loads.
     */
    int[][] intCache;
    int[] _anim_palette_index_start;
    int[] _anim_palette_index_end;
    int[] _modules_off;
    int[] _modules_info;
    int[] _modules_NoP;
    /**
     * Read as an unsigned byte (0 to 255); values above 16 are reported through
     * Debug.checkCondition.
     */
    /**
     * Upper bound for palette ids; allocateCache raises it and setFontPalettes overwrites it.
     */
    /**
     * Length of the outer cache arrays, and the exclusive upper bound that initEffect checks
     * altBuildTable[9] against.
     */
    /**
     * Number of palettes in the stream, one unsigned byte, so 0 to 255 as read.
     */
    public int paletteCount;
    /**
     * Colours per palette for the single-image case, 1 to 256, where a stored 0 means 256.
     */
    /**
     * Entries per palette, 1 to 256, because a stored count byte of 0 is taken as 256.
     */
    int colorCount;
    /**
     * Set only for alpha bytes strictly between 0 and 0xFF, so it implies hasAlpha.
     */
    /**
     * Set for alpha strictly between 0 and full (8888, 4444) or by the alpha data formats, and
     * cleared again when a palette is in 0888.
     */
    boolean hasPartialAlpha;
	/**
	 * Encoding tag compared against the constants in decodeImage; a tag with no matching branch
	 * ends in the error report at the bottom.
	 */
    /**
     * convertCompressedData only accepts 22018, which its log message calls I256, and sets 22258
     * when it finishes.
     */
    /**
     * Format word of the module pixel data, read right after the last palette; two values force
     * both alpha flags and two others select the colour index mask.
     */
    short dataFormat;
	/**
	 * Used by the I64RLE decoder: the low bits of each data byte, kept by this mask, are the
	 * palette index.
	 */
    /**
     * Low-bit mask wide enough for any palette index, paired with colorIndexBits; computed only
     * for the two data formats tested after the palettes.
     */
    int colorIndexMask;
	/**
	 * Used by the I64RLE decoder: shifting a data byte right by this many bits leaves the run
	 * length minus one.
	 */
    int colorIndexBits;
    BackBuffer[][][] extraCacheTexture;
    /**
     * Per-palette images. On the atlas route, slot 0 or slot moduleImageIndices[id] is the atlas; on
     * the per-module route, slot moduleId is that module's own image.
     */
    /**
     * Indexed [cache index][slot]; used by cachePalette and isCached when cacheFlags bit 1 is
     * clear.
     */
    BackBuffer[][] cacheSlots;

    // Reads the palettes, the data format and the module data of a sprite; returns the offset after them.
    private int loadPaletteAndModules(int offset, byte[] data, int paletteMask, int operation) {
        // The section is parsed only when the flag bit is set and at least one byte remains;
        // otherwise nothing is read and the input offset is returned.
        if ((false || (flags & 0x1000000) != 0) && offset < data.length) {
            // Stored as a signed short, so formats whose top bit is set, such as the 8888 and 0888
            // ones, are compared as negative numbers below.
            short format = (short) ((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
            if (false) {
                Debug.logText("_pixel_format = 0x" + Integer.toHexString(format));
            }
            paletteCount = data[offset++] & 0xff;
            if (false) {
                Debug.logText("_palettes = " + paletteCount);
            }
            // intCache has 16 rows, so palette indices must stay below 16 to fit; a larger count
            // is sent to the check.
            if (paletteCount > 16) {
                Debug.checkCondition(false,
                        "Sprite is using more palettes than MAX_SPRITE_PALETTES, please increase this value in GLLibConfig!");
            }
            // A count byte of 0 is read as 256, so one byte covers 1 to 256 colours.
            colorCount = data[offset++] & 0xff;
            if (true && colorCount == 0) {
                colorCount = 256;
            }
            if (false) {
                Debug.logText("colors = " + colorCount);
            }
            if (false) {
                if (palettes16 == null) {
                    palettes16 = new short[16][];
                }
            } else if (intCache == null) {
                // Created only when missing; each palette row inside it is replaced below on every
                // load.
                intCache = new int[16][];
            }
            // Palettes follow one another in the stream, each exactly colorCount entries wide, so
            // every entry must be consumed for the next palette to line up.
            for (int i = 0; i < paletteCount; i++) {
                if (false && (1 << i & paletteMask) == 0) {
                    // skip palettes that won't be cached
                    offset += format == -30584 ? colorCount * 4 : format == -30712 ? colorCount * 3 : format == 12803 ? colorCount : colorCount * 2;
                } else {
                    if (false) {
                        palettes16[i] = new short[colorCount];
                    } else {
                        // Row length is colorCount, so indices used to look up this palette run
                        // from 0 to colorCount - 1.
                        intCache[i] = new int[colorCount];
                    }
                    // Entry width depends on the format: four bytes for 8888, three for 0888 and
                    // two for 4444, 1555 and 0565.
                    if (true && format == -30584) {
                        // 8888
                        for (int j = 0; j < colorCount; j++) {
                            if (false) {
                                int color = ((data[offset++] & 0xf0) >> 4) + (data[offset++] & 0xf0)
                                        + ((data[offset++] & 0xf0) << 4) + ((data[offset++] & 0xf0) << 8);
                                if ((0xf000 & color) != 0xf000) {
                                    hasAlpha = true;
                                    if ((0xf000 & color) != 0) {
                                        hasPartialAlpha = true;
                                    }
                                }
                                palettes16[i][j] = (short) (color & 0xffff);
                            } else {
                                // The fourth byte lands in the top byte, which the checks below
                                // treat as alpha: bytes 10 20 30 80 give 0x80302010, whose alpha
                                // 0x80 sets both hasAlpha and hasPartialAlpha, while alpha
                                // 0x00 sets only hasAlpha.
                                int color = (data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8)
                                        + ((data[offset++] & 0xff) << 16) + ((data[offset++] & 0xff) << 24);
                                if ((0xff000000 & color) != 0xff000000) {
                                    hasAlpha = true;
                                    if ((0xff000000 & color) != 0) {
                                        hasPartialAlpha = true;
                                    }
                                }
                                intCache[i][j] = color;
                            }
                        }
                    } else if (true && format == 17476) {
                        // 4444
                        for (int j = 0; j < colorCount; j++) {
                            // The entry is held in a short, so it is sign-extended when used as an
                            // int; each test masks the bits it needs first.
                            short pixel16 = (short) ((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
                            if ((0xf000 & pixel16) != 0xf000) {
                                hasAlpha = true;
                                if ((0xf000 & pixel16) != 0) {
                                    hasPartialAlpha = true;
                                }
                            }
                            if (false) {
                                palettes16[i][j] = (short) (pixel16 & 0xffff);
                            } else {
                                // Each 4-bit field is copied into both halves of its output byte,
                                // widening 0xARGB to 0xAARRGGBB: 0x8F40 becomes 0x88FF4400, and
                                // only a top nibble of 0xF keeps the entry opaque.
                                intCache[i][j] = pixel16 & 0xf | ((0xf000 & pixel16) << 16 | (0xf000 & pixel16) << 12
                                        | (pixel16 & 0xf00) << 12 | (pixel16 & 0xf00) << 8 | (pixel16 & 0xf0) << 8
                                        | (pixel16 & 0xf0) << 4 | (pixel16 & 0xf) << 4);
                            }
                        }
                    } else if (true && format == 21781) {
                        // 1555
                        for (int j = 0; j < colorCount; j++) {
                            short pixel16 = (short) ((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
                            int alpha = 0xff000000;
                            // Only bit 15 carries alpha, so entries are either opaque or fully
                            // transparent and this format never sets hasPartialAlpha.
                            if ((0x8000 & pixel16) != 0x8000) {
                                alpha = 0;
                                hasAlpha = true;
                            }
                            if (false) {
                                int rgba = (pixel16 & 0x1f) << 3
                                        | (alpha | (pixel16 & 0x7c00) << 9 | (pixel16 & 0x3e0) << 6);
                                palettes16[i][j] = (short) ((rgba & 0xf0) >> 4
                                        | ((rgba >> 24 & 0xf0) << 8 | (rgba >> 16 & 0xf0) << 4 | rgba >> 8 & 0xf0));
                            } else {
                                // Each 5-bit field moves to the top of its output byte with the
                                // low three bits zero: bits 10-14 go to 19-23, bits 5-9 to 11-15
                                // and bits 0-4 to 3-7. So 0xFFFF widens to 0xFFF8F8F8 and 0x7FFF
                                // to 0x00F8F8F8.
                                int rgba = (pixel16 & 0x1f) << 3
                                        | (alpha | (pixel16 & 0x7c00) << 9 | (pixel16 & 0x3e0) << 6);
                                // Widening never yields 0xFF in a colour byte, so the transparent
                                // entry 0x7C1F, which widens to 0xF800F8, is rewritten to exactly
                                // 0xFF00FF, the value the 0888 branch treats as transparent. The
                                // opaque 0xFC1F gains alpha 0xFF and does not match.
                                if (rgba == 0xF800F8) {
                                    rgba = 0xFF00FF;
                                }
                                intCache[i][j] = rgba;
                            }
                        }
                    } else if (true && format == 25861) {
                        // 0565
                        for (int j = 0; j < colorCount; j++) {
                            short pixel16 = (short) ((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
                            int alpha = 0xff000000;
                            // The 0xffff mask is needed because 0xF81F, read into a short, is
                            // negative after sign extension and would never equal the constant;
                            // this single value is the only transparent entry the format has.
                            if ((0xffff & pixel16) == 0xF81F) {
                                alpha = 0;
                                hasAlpha = true;
                            }
                            if (false) {
                                int rgba = (pixel16 & 0x1f) << 3
                                        | (alpha | (0xf800 & pixel16) << 8 | (pixel16 & 0x7e0) << 5);
                                palettes16[i][j] = (short) ((rgba & 0xf0) >> 4
                                        | ((rgba >> 24 & 0xf0) << 8 | (rgba >> 16 & 0xf0) << 4 | rgba >> 8 & 0xf0));
                            } else {
                                // Fields move as in 1555 but with 5-6-5 widths: bits 11-15 go to
                                // 19-23, bits 5-10 to 10-15 and bits 0-4 to 3-7. So 0xFFFF gives
                                // 0xFFF8FCF8.
                                int rgba = (pixel16 & 0x1f) << 3
                                        | (alpha | (0xf800 & pixel16) << 8 | (pixel16 & 0x7e0) << 5);
                                // Only the transparent 0xF81F reaches 0xF800F8, with alpha 0, and
                                // it is rewritten to 0xFF00FF as in the 1555 branch.
                                if (rgba == 0xF800F8) {
                                    rgba = 0xFF00FF;
                                }
                                intCache[i][j] = rgba;
                            }
                        }
                    } else if (false && format == 12803) {
                        // 0332
                        for (int j = 0; j < colorCount; j++) {
                            int pixel8 = data[offset++] & 0xff;
                            int alpha = 0xff000000;
                            if (pixel8 == 0xC0) {
                                alpha = 0;
                                hasAlpha = true;
                            }
                            if (false) {
                                int rgba = (pixel8 & 3) << 6 | (alpha | (pixel8 & 0xe0) << 16 | (pixel8 & 0x1c) << 11);
                                palettes16[i][j] = (short) ((rgba & 0xf0) >> 4
                                        | ((rgba >> 24 & 0xf0) << 8 | (rgba >> 16 & 0xf0) << 4 | rgba >> 8 & 0xf0));
                            } else {
                                intCache[i][j] = (pixel8 & 3) << 6
                                        | (alpha | (pixel8 & 0xe0) << 16 | (pixel8 & 0x1c) << 11);
                            }
                        }
                    } else if (true && format == -30712) {
                        // 0888
                        hasPartialAlpha = false;
                        // hasPartialAlpha was cleared just before this loop, because entries
                        // here are either opaque or fully transparent; the reset also drops a
                        // value left by an earlier load.
                        for (int j = 0; j < colorCount; j++) {
                            if (false) {
                                int rgb = ((data[offset++] & 0xf0) >> 4) + (data[offset++] & 0xf0)
                                        + ((data[offset++] & 0xf0) << 4);
                                if (rgb == 0x0F0F) {
                                    hasAlpha = true;
                                } else {
                                    rgb |= 0xf000;
                                }
                                palettes16[i][j] = (short) (rgb & 0xffff);
                            } else {
                                // Three bytes, low first, form a 24-bit value with no alpha.
                                // 0xFF00FF alone keeps a zero top byte and marks the sprite as
                                // having alpha; every other entry is made opaque by OR-ing in
                                // 0xFF000000.
                                int rgb = (data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8)
                                        + ((data[offset++] & 0xff) << 16);
                                if (rgb == 0xFF00FF) {
                                    hasAlpha = true;
                                } else {
                                    rgb |= 0xff000000;
                                }
                                intCache[i][j] = rgb;
                            }
                        }
                    } else {
                        // Pixel formats without a decoder above, 0332 among them, reach this
                        // report, and their palette entries are not consumed from the stream.
                        Debug.checkCondition(false,
                                "Sprite Pixel Format Error: Unsupported format! Format ID: 0x" + Integer.toHexString(format));
                    }

                    if (format == -30584) {
                        if (false) {
                            Debug.checkCondition(false,
                                    "Sprite Pixel Format Error: Using 8888 but it is not enabled! Set sprite_usePixelFormat8888 to TRUE!");
                        }
                    } else if (format == -30712) {
                        if (false) {
                            Debug.checkCondition(false,
                                    "Sprite Pixel Format Error: Using 0888 but it is not enabled! Set sprite_usePixelFormat0888 to TRUE!");
                        }
                    } else if (format == 17476) {
                        if (false) {
                            Debug.checkCondition(false,
                                    "Sprite Pixel Format Error: Using 4444 but it is not enabled! Set sprite_usePixelFormat4444 to TRUE!");
                        }
                    } else if (format == 21781) {
                        if (false) {
                            Debug.checkCondition(false,
                                    "Sprite Pixel Format Error: Using 1555 but it is not enabled! Set sprite_usePixelFormat1555 to TRUE!");
                        }
                    } else if (format == 25861) {
                        if (false) {
                            Debug.checkCondition(false,
                                    "Sprite Pixel Format Error: Using 0565 but it is not enabled! Set sprite_usePixelFormat0565 to TRUE!");
                        }
                    } else if (format == 12803 && true) {
                        // Only the 0332 case reports here, so that format is reported twice: once
                        // above as unsupported and once by this check.
                        Debug.checkCondition(false,
                                "Sprite Pixel Format Error: Using 0332 but it is not enabled! Set sprite_usePixelFormat0332 to TRUE!");
                    }
                }
            }

            // Read once after the last palette, this word applies to all module pixel data and
            // drives the two blocks below.
            dataFormat = (short) ((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
            if (false) {
                Debug.logText("_data_format = 0x" + Integer.toHexString(dataFormat));
            }

            // Set the alpha flags
            if (false && dataFormat == -22976 || false && dataFormat == -24281 || true && dataFormat == -23978
                    || false && dataFormat == -24476 || false && dataFormat == -24280
                    || true && dataFormat == -23198 || false && dataFormat == 933 || false && dataFormat == 1443) {
                // For these two data formats both flags are forced on, whatever the palette
                // entries showed.
                hasAlpha = true;
                hasPartialAlpha = true;
            }

            // bit mask and bit count needed to index the colors
            if ((true || false) && (dataFormat == 25840 || dataFormat == -22976)) {
                // The loop counts the bits maxIndex needs. For 16 colours, maxIndex 15 shifts to
                // zero in 4 steps, giving colorIndexBits 4 and, after the final decrement,
                // colorIndexMask 15. 256 colours give 8 and 255, and a single colour gives 0 and
                // 0.
                int maxIndex = colorCount - 1;
                colorIndexMask = 1;
                colorIndexBits = 0;
                while (maxIndex != 0) {
                    maxIndex >>= 1;
                    colorIndexMask <<= 1;
                    colorIndexBits++;
                }
                // colorIndexMask was built as 1 << colorIndexBits, so subtracting one leaves the
                // low-bit mask.
                colorIndexMask--;
            }

            // With no modules, the method returns with the offset just past the data-format word,
            // and no module bytes are read.
            if (moduleCount > 0) {
                if (false) {
                    if (true && (true || true)) {
                        if (true && false) {
                            Debug.logText("GLLibConfig.sprite_useOperationMark = true must be defined!");
                        }
                        processFrames(true, operation);
                        if (extraCacheTexture == null) {
                            extraCacheTexture = new BackBuffer[paletteCount][][];
                        }
                    } else if (cacheSlots == null) {
                        cacheSlots = new BackBuffer[paletteCount][];
                    }
                    for (int i = 0; i < paletteCount; i++) {
                        if (true && (true || true)) {
                            if ((1 << i & paletteMask) != 0 && extraCacheTexture[i] == null) {
                                extraCacheTexture[i] = new BackBuffer[moduleCount][];
                                for (int m = 0; m < moduleCount; m++) {
                                    int variantCount = 1;
                                    for (int v = 0; v < 3; v++) {
                                        if (false && (frameEnabled[m] & 1 << v) != 0) {
                                            variantCount = v + 1;
                                        }
                                    }
                                    extraCacheTexture[i][m] = new BackBuffer[variantCount];
                                }
                            }
                        } else if ((1 << i & paletteMask) != 0 && cacheSlots[i] == null) {
                            cacheSlots[i] = new BackBuffer[moduleCount];
                        }
                    }
                    if (true) {
                        if (false) {
                            Debug.logText("LoadData WITHOUT sprite_usePrecomputedCRC");
                        }
                        int readPos = offset;
                        for (int i = 0; i < paletteCount; i++) {
                            if ((1 << i & paletteMask) != 0) {
                                boolean reuse = false;
                                readPos = offset;
                                for (int m = 0; m < moduleCount; m++) {
                                    short moduleSize = (short) ((data[readPos++] & 0xff)
                                            + ((data[readPos++] & 0xff) << 8));
                                    int width = getTexU(m);
                                    int height = getHeight2(m);
                                    byte[] pixels = null;
                                    if (true && (true || true)) {
                                        for (int v = 0; v < 3 && v < extraCacheTexture[i][m].length; v++) {
                                            if ((true || (1 << v & frameEnabled[m]) != 0)
                                                    && extraCacheTexture[i][m][v] == null) {
                                                if (pixels == null) {
                                                    pixels = decodeBytes(data, readPos, width, height);
                                                }
                                                if (false) {
                                                    width += width % 2;
                                                    height += height % 2;
                                                }
                                                extraCacheTexture[i][m][v] = buildPng(i, reuse, pixels,
                                                        width, height, v);
                                                reuse = true;
                                            }
                                        }
                                    } else if (cacheSlots[i][m] == null) {
                                        if (true) {
                                            pixels = decodeBytes(data, readPos, width, height);
                                        }
                                        if (false) {
                                            width += width % 2;
                                            height += height % 2;
                                        }
                                        cacheSlots[i][m] = buildPng(i, reuse, pixels, width, height, 0);
                                        reuse = true;
                                    }
                                    readPos += moduleSize;
                                }
                            }
                        }
                        return readPos;
                    }
                    if (false) {
                        Debug.logText("LoadData with sprite_usePrecomputedCRC");
                    }
                    if (false) {
                        imagesData = new byte[moduleCount][];
                    } else {
                        if (false) {
                            _module_offsets_Short = new short[moduleCount];
                        } else {
                            moduleOffsets = new int[moduleCount];
                        }
                        int scanPos = offset;
                        int moduleDataOff = 0;
                        for (int m = 0; m < moduleCount; m++) {
                            int moduleDataLen;
                            if ((flags & 0x80) != 0) {
                                moduleDataLen = (data[scanPos++] & 0xff) + ((data[scanPos++] & 0xff) << 8)
                                        + ((data[scanPos++] & 0xff) << 16) + ((data[scanPos++] & 0xff) << 24);
                            } else {
                                moduleDataLen = (short) ((data[scanPos++] & 0xff) + ((data[scanPos++] & 0xff) << 8));
                                if (moduleDataLen < 0) {
                                    Debug.checkCondition(false, "LoadingModules: module " + m
                                            + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                                }
                            }
                            if (false) {
                                _module_offsets_Short[m] = (short) moduleDataOff;
                            } else {
                                moduleOffsets[m] = moduleDataOff;
                            }
                            moduleDataOff += moduleDataLen;
                            scanPos += moduleDataLen; // move to next module
                        }
                        imageData = new byte[moduleDataOff];
                    }
                    for (int m = 0; m < moduleCount; m++) {
                        int dataLen;
                        if ((flags & 0x80) != 0) {
                            dataLen = (data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8)
                                    + ((data[offset++] & 0xff) << 16) + ((data[offset++] & 0xff) << 24);
                        } else {
                            dataLen = (short) ((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
                            if (dataLen < 0) {
                                Debug.checkCondition(false, "LoadingModules: module " + m
                                        + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                            }
                        }
                        if (false) {
                            Debug.logText("module[" + m + "] size = " + dataLen);
                        }
                        if (false) {
                            imagesData[m] = new byte[dataLen];
                        }
                        System.arraycopy(data, offset, getImageData(m), getModuleOffset(m, 0), dataLen);
                        offset += dataLen;
                    }
                    // flags >> 25 & 0x01: the precomputed PNG CRC tables follow
                    if (false || (flags & 0x2000000) != 0) {
                        animIndexA = new int[paletteCount];
                        animIndexB = new int[paletteCount];
                        moduleValuesA = new int[moduleCount];
                        blockFlags = new int[moduleCount];
                        moduleValuesB = new int[moduleCount];
                        for (int i = 0; i < paletteCount; i++) {
                            animIndexA[i] = (data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8)
                                    + ((data[offset++] & 0xff) << 16) + ((data[offset++] & 0xff) << 24);
                        }
                        for (int i = 0; i < paletteCount; i++) {
                            animIndexB[i] = (data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8)
                                    + ((data[offset++] & 0xff) << 16) + ((data[offset++] & 0xff) << 24);
                        }
                        for (int i = 0; i < moduleCount; i++) {
                            moduleValuesA[i] = (data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8)
                                    + ((data[offset++] & 0xff) << 16) + ((data[offset++] & 0xff) << 24);
                        }
                        for (int i = 0; i < moduleCount; i++) {
                            blockFlags[i] = (data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8)
                                    + ((data[offset++] & 0xff) << 16) + ((data[offset++] & 0xff) << 24);
                        }
                        for (int i = 0; i < moduleCount; i++) {
                            moduleValuesB[i] = (data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8)
                                    + ((data[offset++] & 0xff) << 16) + ((data[offset++] & 0xff) << 24);
                        }
                        return offset;
                    }
                } else {
                    if (false) {
                        Debug.logText("LoadData: Loading Module Offsets");
                    }
                    if (false) {
                        imagesData = new byte[moduleCount][];
                    } else {
                        if (false) {
                            _module_offsets_Short = new short[moduleCount];
                        } else {
                            // One offset per module, filled by the sizing pass below before any
                            // bytes are copied.
                            moduleOffsets = new int[moduleCount];
                        }
                        // The sizing pass walks its own cursor, so offset still points at the
                        // first size field and the copy pass can read the same size fields again.
                        int datOff = offset;
                        int modOff = 0;
                        for (int m = 0; m < moduleCount; m++) {
                            int texRawDataSize;
                            // Four-byte sizes are used when the flag bit is set. Otherwise the
                            // two-byte size is read as a signed short, so a 40000-byte module
                            // reads as -25536 and is reported; modules above 32767 bytes need the
                            // four-byte form.
                            if ((flags & 0x80) != 0) {
                                texRawDataSize = (data[datOff++] & 0xff) + ((data[datOff++] & 0xff) << 8)
                                        + ((data[datOff++] & 0xff) << 16) + ((data[datOff++] & 0xff) << 24);
                            } else {
                                texRawDataSize = (short) ((data[datOff++] & 0xff) + ((data[datOff++] & 0xff) << 8));
                                if (texRawDataSize < 0) {
                                    Debug.checkCondition(false, "LoadingModules: module " + m
                                            + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                                }
                            }
                            if (false) {
                                Debug.logText("    Module[" + m + "] is located at offset " + modOff
                                        + " and has image data size: " + texRawDataSize);
                            }
                            if (false) {
                                if (modOff > 0xFFFF) {
                                    Debug.checkCondition(false,
                                            "Module data offset is larger than a short! This means your sprite image data is larger than 64K and you need to set sprite_useModuleDataOffAsShort to FALSE.");
                                }
                                _module_offsets_Short[m] = (short) modOff;
                            } else {
                                // Offsets are running sums: sizes 100, 50 and 30 give offsets 0,
                                // 100 and 150 and a total of 180.
                                moduleOffsets[m] = modOff;
                            }
                            modOff += texRawDataSize;
                            // Each module's bytes sit right after its size field, so skipping them
                            // lands on the next size field.
                            datOff += texRawDataSize;
                        }
                        if (false) {
                            Debug.logText("LoadData: Loading Module Data");
                        }
                        // Allocated to the exact total, 180 bytes in the example above; no module
                        // bytes have been copied yet.
                        imageData = new byte[modOff];
                    }
                    // The copy pass starts again at the first size field and advances offset
                    // itself, so offset ends just past the last module's bytes, where the sizing
                    // cursor also stopped.
                    for (int m = 0; m < moduleCount; m++) {
                        int dataLen;
                        if ((flags & 0x80) != 0) {
                            dataLen = (data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8)
                                    + ((data[offset++] & 0xff) << 16) + ((data[offset++] & 0xff) << 24);
                        } else {
                            dataLen = (short) ((data[offset++] & 0xff) + ((data[offset++] & 0xff) << 8));
                            if (dataLen < 0) {
                                Debug.checkCondition(false, "LoadingModules: module " + m
                                        + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                            }
                        }
                        if (false) {
                            Debug.logText("module[" + m + "] size = " + dataLen);
                        }
                        if (false) {
                            imagesData[m] = new byte[dataLen];
                        }
                        // Destination array and start position come from getImageData and
                        // getModuleOffset for module m; by this point the sizing pass has
                        // filled moduleOffsets and allocated imageData.
                        System.arraycopy(data, offset, getImageData(m), getModuleOffset(m, 0), dataLen);
                        offset += dataLen;
                    }
                }
            }
        }
        // Returns the position past the module data when modules were loaded, past the data-format
        // word when moduleCount is 0, and the input offset when the section was skipped.
        return offset;
    }
 /**
  * argbBuffer is the shared PNG output; it must exceed width*height plus the headers, and the
  * check in buildPng only logs when it does not. pngLength is the write position, and at the end
  * it is the PNG size.
  */
    static byte[] argbBuffer;
    static int pngLength;
    /**
     * Second 24576-int scratch array; getIntBuffer returns it only to a caller that passed
     * tempIntBuffer, so source and destination are different arrays.
     */
    static int[] transformPixelBuffer;
    static int[] sharedPixelBuffer;
    static int cachedImageCount;
    static int cachedImageBytes;
    /**
     * Signed y offset of each frame-module entry, returned by getFlagsB.
     */
    short[] moduleDeltasB;
    byte[] fmoduleOffsetXByte;
    byte[] fmoduleOffsetYByte;
    byte[] fmodulePalettes;
    short[] animFrameCountsShort;
    short[][] paletteRects;
    byte[] moduleData2;
    /**
     * Module id of each frame entry, read by extractFrameQuads to test the entry's kerning value
     * and filter.
     */
    /**
     * One frame-module id per record, kept as a signed byte; readers wanting 0 to 255 must mask
     * with 0xFF.
     */
    byte[] charModules;
    short[] charModules16;
    /**
     * Attribute byte of each frame entry; extractFrameQuads skips every entry whose 0x10 bit is
     * set.
     */
    /**
     * Last byte of each frame-module record, stored as read; index i lines up with charModules[i]
     * and moduleGroupC/Y[i].
     */
    byte[] moduleFlags;
    /**
     * Signed x offset of each frame-module entry, returned by getFlagsA.
     */
    /**
     * Frame-module X offsets stored as shorts whether the file holds one byte or two, so the rest
     * of the code sees one type.
     */
    short[] moduleGroupC;
    /**
     * Signed byte, so an image count of 128 or more reads as negative.
     */
    byte imageCount;
    /**
     * Per-image palette tables with the same block layout as paletteData, used when flag
     * 0x40000000 is set.
     */
    byte[][] imagePalettes;
    /**
     * paletteCount blocks, each colorCount*3+4 RGB bytes followed by colorCount+4 alpha bytes;
     * block p starts at p*(colorCount*4+8).
     */
    byte[] paletteData;
    BackBuffer[][][] paletteImageCache;
    /**
     * Colour count per image in the multi-image case, where a stored 0 again means 256.
     */
    int[] colorCounts;

    /**
     * Reads a 2-byte frame-module count, then that many records, each 1 id byte, the X and Y
     * offsets and 1 flag byte. Example: flag 0x400 clear, count 3 makes 4-byte records, so it
     * consumes 2 + 12 bytes and returns idx + 14.
     */
    private int readModules(int idx, byte[] data) {
        // Little-endian: the first byte is the low half and the second is shifted up by 8, so
        // bytes 0x03 0x00 give 3.
        int buff = data[idx++] & 0xFF;
        buff |= (data[idx++] & 0xFF) << 8;
        short nFModules;
        // The cast makes counts of 32768 or more negative; those skip the body, and only the two
        // count bytes are consumed.
        nFModules = (short) (buff);

        if (0 != 0) {
            Debug.logText(new StringBuffer().append("nFModules = ").append(nFModules).toString());
        }
        if (nFModules > 0) {
            if (0 != 0) {
                // raw frame module data, 4 bytes each
                moduleData2 = new byte[nFModules << 2];
                System.arraycopy(data, idx, moduleData2, 0, moduleData2.length);
                idx += moduleData2.length;
            } else {
                if (0 == 0 && (0 == 0 || (flags & 0x100000) == 0)) {
                    // Parallel arrays are sized together, so every index below nFModules is valid
                    // in all of them after the loop.
                    charModules = new byte[nFModules];
                } else {
                    charModules16 = new short[nFModules];
                }

                if (1 == 0 && (0 == 0 || (flags & 0x400) == 0)) {
                    fmoduleOffsetXByte = new byte[nFModules];
                    fmoduleOffsetYByte = new byte[nFModules];
                } else {
                    moduleGroupC = new short[nFModules];
                    moduleDeltasB = new short[nFModules];
                }

                moduleFlags = new byte[nFModules];

                if (0 != 0 && (1 == 0 || (flags & 0x4000) != 0)) {
                    fmodulePalettes = new byte[nFModules];
                }

                // read data

                for (int i = 0; i < nFModules; i++) {
                    if (0 == 0 && 0 == 0 || (flags & 0x100000) == 0) {
                        if (0 != 0) {
                            charModules16[i] = (short) (data[idx++] & 0xFF);
                        } else {
                            // The id byte is stored raw, keeping its sign bit.
                            charModules[i] = data[idx++];
                        }
                    } else {
                        buff = data[idx++] & 0xFF;
                        buff += (data[idx++] & 0xFF) << 8;
                        charModules16[i] = (short) buff;
                    }

                    if (1 == 0 && (0 == 0 || (flags & 0x400) == 0)) {
                        fmoduleOffsetXByte[i] = data[idx++];
                        fmoduleOffsetYByte[i] = data[idx++];
                    } else if (0 == 0 && 1 != 0 && (flags & 0x400) == 0) {
                        // With flag 0x400 clear each offset is one signed byte widened to short,
                        // so 0xFE becomes -2.
                        moduleGroupC[i] = (short) data[idx++];
                        moduleDeltasB[i] = (short) data[idx++];
                    } else {
                        // With flag 0x400 set each offset is two little-endian bytes, making the
                        // record 6 bytes instead of 4.
                        buff = data[idx++] & 0xFF;
                        buff += (data[idx++] & 0xFF) << 8;
                        moduleGroupC[i] = (short) buff;

                        buff = data[idx++] & 0xFF;
                        buff += (data[idx++] & 0xFF) << 8;
                        moduleDeltasB[i] = (short) buff;
                    }

                    if (0 != 0 && (1 == 0 || (flags & 0x4000) != 0)) {
                        fmodulePalettes[i] = data[idx++];
                    }

                    // The flag byte is always the last byte of a record; reading the fields in
                    // this order keeps idx aligned with the next record.
                    moduleFlags[i] = data[idx++];
                }
            }
        }
        // The returned index is where the caller must continue reading.
        return idx;
    }

    /**
     * Reads the image section only when flag 0x20000000 is set; otherwise idx comes back
     * unchanged. For each image it reads a size, copies the PNG bytes, then reads the palette
     * count, the colour count and the extra palettes.
     */
    private int readImages(int idx, byte[] data, int paletteMask, int reserved) {
        if (1 == 0 || (flags & 0x20000000) != 0) {
            if ((flags & 0x40000000) != 0) {
                // The count must be below 128, since a negative byte gives a negative array size
                // and the allocation throws.
                imageCount = data[idx++];
                imagesData = new byte[imageCount][];
                imagePalettes = new byte[imageCount][];
                colorCounts = new int[imageCount];
            } else {
                // Without the multi-image flag there is exactly one image and no count byte in the
                // data.
                imageCount = 1;
            }

            for (int x = 0; x < imageCount; x++) {
                int buff;

                if ((flags & 0x40000000) != 0) {
                    // two shorts that are read but not used
                    buff = data[idx++] & 0xFF;
                    buff += (data[idx++] & 0xFF) << 8;
                    short reservedWidth = (short) (buff);

                    buff = data[idx++] & 0xFF;
                    buff += (data[idx++] & 0xFF) << 8;
                    short reservedHeight = (short) (buff);
                }

                int image_length2; // PNG size
                // With flag 0x80 the size is a 4-byte little-endian int; otherwise it is a signed
                // 2-byte short, limiting sizes to 32767.
                if ((flags & 0x80) != 0) {
                    buff = data[idx++] & 0xFF;
                    buff += (data[idx++] & 0xFF) << 8;
                    buff += (data[idx++] & 0xFF) << 16;
                    buff += (data[idx++] & 0xFF) << 24;

                    image_length2 = buff;
                } else {
                    buff = data[idx++] & 0xFF;
                    buff += (data[idx++] & 0xFF) << 8;
                    image_length2 = (short) buff;

                    // A size of 32768 or more wraps negative in the short form and is reported;
                    // the later array allocation would then throw.
                    if (image_length2 < 0) {
                        Debug.checkCondition(
                                false,
                                "LoadingSingleImage: size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                    }
                }

                if (0 != 0) {
                    Debug.logText(new StringBuffer().append("png size = ").append(image_length2).toString());
                }

                // ----- Load Image -----
                int image_start = idx;
                if (0 != 0) {
                    if (0 != 0) {
                        imagesData = new byte[1][];
                        imagesData[0] = data;
                    } else {
                        imageData = data;
                    }
                    idx += image_length2;
                } else if (0 != 0) {
                    imagesData = new byte[1][];
                    imagesData[0] = new byte[image_length2];
                    System.arraycopy(data, image_start, imagesData[0], 0, image_length2);
                    idx += image_length2;
                    image_start = 0;
                } else if ((flags & 0x40000000) != 0) {
                    // image_start is reset to 0 after the copy, so the later +41 offsets point
                    // into the copy rather than into data.
                    imagesData[x] = new byte[image_length2];
                    System.arraycopy(data, image_start, imagesData[x], 0, image_length2);
                    idx += image_length2;
                    image_start = 0;
                } else {
                    // idx moves past the PNG bytes, so the next byte read is the palette count.
                    imageData = new byte[image_length2];
                    System.arraycopy(data, image_start, imageData, 0, image_length2);
                    idx += image_length2;
                    image_start = 0;
                }

                // ----- Load Palettes -----------------------
                paletteCount = data[idx++] & 0xFF;

                if (0 != 0) {
                    Debug.logText(new StringBuffer().append("_palettes = ").append(paletteCount).toString());
                }

                // At least one palette is needed: with paletteCount 0 the first arraycopy into the
                // zero-length table throws.
                if (paletteCount > 16) {
                    Debug.checkCondition(false,
                            "Sprite is using more palettes than MAX_SPRITE_PALETTES, please increase this value in GLLibConfig!");
                }

                // 41 is the offset of the PLTE data inside the PNG; the tRNS data follows 8 bytes after it
                int palette_length;
                int alpha_length;
                if ((flags & 0x40000000) != 0) {
                    colorCounts[x] = data[idx++] & 0xFF;

                    // One byte cannot hold 256, so 0 stands for a full 256-colour palette.
                    if (colorCounts[x] == 0) {
                        colorCounts[x] = 256;
                    }

                    if (0 != 0) {
                        Debug.logText(new StringBuffer().append("colors = ").append(colorCount).toString());
                    }

                    // Example: 16 colours give palette_length 52 and alpha_length 20, so each
                    // palette block is 72 bytes.
                    palette_length = colorCounts[x] * 3 + 4;
                    alpha_length = colorCounts[x] + 4;
                    int palette_offset = palette_length + alpha_length;

                    if (0 != 0) {
                        Debug.logText(new StringBuffer().append("pal_size = ").append(palette_offset).toString());
                    }

                    // generate multipalette image
                    imagePalettes[x] = new byte[paletteCount * palette_offset];
                    // Palette 0 is taken from the PNG copy itself: the RGB bytes at offset 41 and
                    // the alpha bytes 8 bytes past the end of the RGB block.
                    System.arraycopy(imagesData[x], image_start + 41, imagePalettes[x], 0, palette_length);
                    System.arraycopy(imagesData[x], palette_length + 41 + 8 + image_start, imagePalettes[x],
                            palette_length, alpha_length);

                    // read all other palette data
                    System.arraycopy(data, idx, imagePalettes[x], palette_offset, (paletteCount - 1) * palette_offset);
                    // Example: 3 palettes of 72 bytes move idx forward by 144, because palette 0
                    // came from the PNG and not from data.
                    idx += palette_offset * (paletteCount - 1);

                } else {
                    // Single-image colour count, with the same 0-means-256 rule; later code reads
                    // it from the field instead of from colorCounts.
                    colorCount = data[idx++] & 0xFF;

                    if (colorCount == 0) {
                        colorCount = 256;
                    }

                    if (0 != 0) {
                        Debug.logText(new StringBuffer().append("colors = ").append(colorCount).toString());
                    }

                    palette_length = colorCount * 3 + 4;
                    alpha_length = colorCount + 4;
                    int palette_offset = palette_length + alpha_length;

                    if (0 != 0) {
                        Debug.logText(new StringBuffer().append("pal_size = ").append(palette_offset).toString());
                    }

                    // Laid out exactly like the multi-image table, so palette p begins at p *
                    // palette_offset.
                    paletteData = new byte[paletteCount * palette_offset];

                    if (0 != 0) {
                        System.arraycopy(imagesData[0], image_start + 41, paletteData, 0, palette_length);
                        System.arraycopy(imagesData[0], palette_length + 41 + 8 + image_start, paletteData,
                                palette_length, alpha_length);
                    } else {
                        // Same fixed PNG offsets as the multi-image path, read from imageData with
                        // image_start already 0.
                        System.arraycopy(imageData, image_start + 41, paletteData, 0, palette_length);
                        System.arraycopy(imageData, palette_length + 41 + 8 + image_start, paletteData,
                                palette_length, alpha_length);
                    }

                    // read all other palette data
                    System.arraycopy(data, idx, paletteData, palette_offset, (paletteCount - 1) * palette_offset);
                    idx += palette_offset * (paletteCount - 1);

                    // The scan starts at the alpha bytes of palette 0, which follow its
                    // palette_length RGB bytes.
                    int pos = palette_length;

                    // After one palette's colorCount alpha bytes, pos sits on that block's 4
                    // trailing bytes; adding 4 and palette_length lands on the next palette's
                    // alpha bytes. Example with 16 colours: 52 becomes 68, then 52+4+68 = 124 =
                    // 72+52.
                    for (int i = 0; i < paletteCount; i++) {
                        for (int j = 0; j < colorCount; j++) {
                            int alpha = paletteData[pos] & 0xFF;

                            // 0xFF counts as opaque, 0 as fully clear (hasAlpha only), and
                            // anything between sets both flags.
                            if (alpha != 0xFF) {
                                hasAlpha = true;
                                if (alpha != 0) {
                                    hasPartialAlpha = true;
                                }
                            }

                            pos++;
                        }
                        // skip to the alpha values of the next palette
                        pos = palette_length + 4 + pos;
                    }
                }

                if (0 != 0) {
                    Debug.logText("...read pal data");
                }

                // Prepare GFX
                if (0 != 0) {
                    if (0 == 0 && (1 != 0 || 1 != 0)) {
                        paletteImageCache = new BackBuffer[paletteCount][][];
                    } else {
                        paletteImages = new BackBuffer[paletteCount][];
                    }

                    // prepare the different palettes
                    for (int p = 0; p < paletteCount; p++) {
                        if ((1 << p & paletteMask) != 0) {
                            // set the palette into the image data
                            if (0 != 0) {
                                System.arraycopy(paletteData, (palette_length + alpha_length) * p,
                                        imagesData[0], image_start + 41, palette_length);
                                System.arraycopy(paletteData, (palette_length + alpha_length) * p + palette_length,
                                        imagesData[0], palette_length + 41 + 8 + image_start, alpha_length);
                            } else {
                                System.arraycopy(paletteData, (palette_length + alpha_length) * p,
                                        imageData, image_start + 41, palette_length);
                                System.arraycopy(paletteData, (palette_length + alpha_length) * p + palette_length,
                                        imageData, palette_length + 41 + 8 + image_start, alpha_length);
                            }

                            if (0 == 0 && (1 != 0 || 1 != 0)) {
                                int[] dimensions = {1, 1};
                                paletteImageCache[p] = (BackBuffer[][]) Array.newInstance(BackBuffer.class, dimensions);
                                if (0 != 0) {
                                    paletteImageCache[p][0][0] = Debug.loadImage(imagesData[0], image_start, image_length2);
                                } else {
                                    paletteImageCache[p][0][0] = Debug.loadImage(imageData, image_start, image_length2);
                                }

                                if (0 != 0) {
                                    cachedImageCount++;
                                    cachedImageBytes += paletteImageCache[p][0][0].getWidth()
                                            * paletteImageCache[p][0][0].getHeight();
                                }
                            } else {
                                paletteImages[p] = new BackBuffer[1];
                                if (0 != 0) {
                                    paletteImages[p][0] = Debug.loadImage(imagesData[0], image_start, image_length2);
                                } else {
                                    paletteImages[p][0] = Debug.loadImage(imageData, image_start, image_length2);
                                }

                                if (0 != 0) {
                                    cachedImageCount++;
                                    cachedImageBytes += paletteImages[p][0].getWidth() * paletteImages[p][0].getHeight();
                                }
                            }
                        }
                    }

                    // reset pal stuff
                    paletteData = null;
                    if (0 != 0) {
                        imagesData[0] = null;
                        imagesData = (byte[][]) null;
                    } else {
                        imageData = null;
                    }
                }
            }
        }

        // Only the bytes actually present are consumed, so the result can follow straight into the
        // next reader.
        return idx;
    }

    /**
     * Treats table as rows of getStride() shorts and returns the third entry of the row. Example:
     * stride 4, index 3 reads table[14].
     */
    private static final int getTableValue(short[] table, int table_index) {
        return table[(getStride() * table_index) + 2];
    }

    private void processFrames(boolean dynamic_RC, int skipMask) {
        if (0 != 0 && 0 != 0) {
            if (skipMask != 0) {
                frameEnabled = new byte[moduleCount];
                for (int i = 0; i < moduleCount; i++) {
                    frameEnabled[i] = (byte) skipMask;
                }
            }

            int collsCount = getModuleDataSize();

            if (collsCount != 0) {

                boundsPass = 3;

                int drawFrameChars;
                if (0 == 0 && (0 == 0 || (flags & 0x80000) == 0)) {
                    drawFrameChars = (animFrameCounts == null) ? 0 : animFrameCounts.length;
                } else {
                    drawFrameChars = (animFrameCountsShort == null) ? 0 : animFrameCountsShort.length;
                }

                if (1 != 0) {

                    int old_spacing = getFrameIndex();

                    for (int i = -1; i < 16; i++) {
                        if (i < 0 || paletteRects[i] != null) {
                            setSpacing(i);
                            if (dynamic_RC) {
                                for (int j = 0; j < collsCount; j++) {
                                    paintFrame(null, j, 0, 0, 0, 0, 0);
                                }
                            }

                            for (int i2 = 0; i2 < drawFrameChars; i2++) {
                                int end = getCharWidth(i2);
                                for (int j = 0; j < end; j++) {
                                    paintFrameAt(null, i2, j, 0, 0, 0, 0, 0);
                                }
                            }
                        }
                    }
                    // restore the previous setting
                    setSpacing(old_spacing);
                } else {
                    if (dynamic_RC) {
                        for (int j = 0; j < collsCount; j++) {
                            paintFrame(null, j, 0, 0, 0, 0, 0);
                        }
                    }

                    for (int i2 = 0; i2 < drawFrameChars; i2++) {
                        int end = getCharWidth(i2);

                        for (int j = 0; j < end; j++) {
                            paintFrameAt(null, i2, j, 0, 0, 0, 0, 0);
                        }
                    }
                }

                boundsPass = 0;
            }
        }
    }

    private static void appendToBuffer(byte[] buffer) {
        if (0 != 0) {
            System.arraycopy(buffer, 0, argbBuffer, pngLength, buffer.length);
            pngLength += buffer.length;
        }
    }

    /**
     * Draws the outline as four lines sharing corners (x,y), (x+w,y), (x,y+h) and (x+w,y+h);
     * example x=2, y=3, w=4, h=5 gives corners (2,3), (6,3), (2,8), (6,8).
     */
    static void drawRect(int[] pixels, int width, int height, int stride, int x, int y, int w, int h, int color) {
        drawLineArgb(pixels, width, height, stride, x, y, x + w, y, color);
        drawLineArgb(pixels, width, height, stride, x, y, x, y + h, color);
        drawLineArgb(pixels, width, height, stride, x + w, y, x + w, y + h, color);
        drawLineArgb(pixels, width, height, stride, x, y + h, x + w, y + h, color);
    }

    /**
     * Returns whatever getPixelBuffer gives for the caller's buffer; width and height don't
     * change the result on the path that runs.
     */
    static final byte[] getByteBuffer(byte[] buffer, int width, int height) {
        byte[] result;
        if (0 != 0) {
            result = getPixelBuffer((byte[]) null);
            if (result == buffer) {
                result = new byte[width * height];
            }
        } else {
            result = getPixelBuffer(buffer);
        }
        return result;
    }

    /**
     * Returns the static tempByteBuffer when decodeImage reports success, otherwise null. The
     * array is shared by every instance, so a caller that keeps it should copy it before the next
     * decode.
     */
    private byte[] decodeBytes(byte[] data, int offset, int width, int height) {
        return decodeImage(data, offset, width, height) ? tempByteBuffer : null;
    }

    /**
     * Alternates between two static 24576-int arrays, so a transform can read one and write the
     * other. Example: null or transformPixelBuffer gives tempIntBuffer, and tempIntBuffer
     * gives transformPixelBuffer. Each array is created on first request.
     */
    public static int[] getIntBuffer(int[] buffer) {
        int[] result;
        // A null argument fails the first test and falls through to tempIntBuffer.
        if (buffer != null && buffer == tempIntBuffer) {
            if (buffer != null && buffer == transformPixelBuffer) {
                // Both fields naming one array would make source and destination overlap, so null
                // is returned instead of a buffer.
                Debug.logText("GetPixelBuffer_int: Error - passed buffer equals both temp_int AND transform_int, this means temp_int == transform_int?!?!");
                result = null;
            } else if (0 != 0 && sharedPixelBuffer != null && buffer != sharedPixelBuffer
                    && (transformPixelBuffer == null || 256 > 24576 && 256 > -1)) {
                result = sharedPixelBuffer;
            } else {
                // Created on first need only; since -1 is not positive, the size is always 24576.
                if (transformPixelBuffer == null) {
                    if (-1 > 0) {
                        transformPixelBuffer = new int[-1];
                    } else {
                        transformPixelBuffer = new int[24576];
                    }
                }
                result = transformPixelBuffer;
            }
        } else if (0 != 0 && sharedPixelBuffer != null && buffer != sharedPixelBuffer
                && (tempIntBuffer == null || 256 > 24576)) {
            result = sharedPixelBuffer;
        } else {
            // Same lazy creation and fixed size for the default buffer.
            if (tempIntBuffer == null) {
                tempIntBuffer = new int[24576];
            }
            result = tempIntBuffer;
        }
        return result;
    }

    /**
     * Checks a sprite's flag bits against this build's fixed settings and reports each bit it
     * can't handle through Debug.checkCondition(false, ...).
     */
    private static final void checkSpriteFlags(int flags) {
        // sprite checks, set for each bsprite
        if (1 != 0) {

            // The constant operands fix which tests can fire: bits 0x2, 0x40, 0x2000, 0x4000,
            // 0x40000, 0x8, 0x100000, 0x800, 0x200000 and 0x80000 are reported, while 0x10, 0x20,
            // 0x400, 0x8000 and 0x1000 are let through, matching readModules' handling of 0x400 as
            // short offsets.
            if (0 == 0 && (flags & 2) != 0) {
                Debug.checkCondition(false, "Sprite Flag Error: Using BS_MODULES_XY but sprite_useModuleXY is FALSE!");
            }

            if (1 == 0 && (flags & 0x10) != 0) {
                Debug.checkCondition(false,
                        "Sprite Flag Error: Using BS_MODULES_WH_SHORT but sprite_useModuleWHShort is FALSE!");
            }

            if (1 == 0 && (flags & 0x20) != 0) {
                Debug.checkCondition(false,
                        "Sprite Flag Error: Using BS_MODULES_XY_SHORT but sprite_useModuleXYShort is FALSE!");
            }

            if (0 == 0 && (flags & 0x40) != 0) {
                Debug.checkCondition(false,
                        "Sprite Flag Error: Using BS_MODULES_USAGE but sprite_useModuleUsageFromSprite is FALSE!");
            }

            if (1 == 0 && 0 == 0 && (flags & 0x400) != 0) {
                Debug.checkCondition(false,
                        "Sprite Flag Error: Using BS_FM_OFF_SHORT but sprite_useFMOffShort and sprite_allowFMOffShort are FALSE! Enable only one of them.");
            }

            if (0 == 0 && (flags & 0x2000) != 0) {
                Debug.checkCondition(false,
                        "Sprite Flag Error: Using BS_FRAME_COLL_RC but sprite_useFrameCollRC is FALSE!");
            }

            if (0 == 0 && (flags & 0x4000) != 0) {
                Debug.checkCondition(false, "Sprite Flag Error: Using BS_FM_PALETTE but sprite_useFMPalette is FALSE!");
            }

            if (1 == 0 && (0x8000 & flags) != 0) {
                Debug.checkCondition(false,
                        "Sprite Flag Error: Using BS_FRAME_RECTS but sprite_useFrameRects is FALSE!");
            }

            if (0 == 0 && (0x40000 & flags) != 0) {
                Debug.checkCondition(false,
                        "Sprite Flag Error: Using BS_AF_OFF_SHORT but sprite_useAfOffShort is FALSE!");
            }

            if (0 != 0 && (flags & 0x1000) == 0) {
                Debug.checkCondition(
                        false,
                        "Sprite Flag Error: sprite_alwaysBsSkipFrameRc is TRUE but this sprite does not have BS_SKIP_FRAME_RC set!");
            }

            if (0 == 0 && (flags & 8) != 0) {
                Debug.checkCondition(false,
                        "Sprite Flag Error: sprite has RAW format but this is not enabled, please set sprite_allowRAWSprites to TRUE");
            }

            if (0 == 0 && 0 == 0 && (0x100000 & flags) != 0) {
                Debug.checkCondition(
                        false,
                        "Sprite Flag Error: sprite has BS_FM_INDEX_SHORT flag set but this is not enabled, please set sprite_forceShortIndexForFModules or sprite_allowShortIndexForFModules to TRUE");
            }

            if (0 != 0 && 1 == 0) {
                Debug.checkCondition(
                        false,
                        "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortIndexForFModules! Either enable bsprite flags or use sprite_forceShortIndexForFModules instead.");
            }

            if (0 == 0 && 0 == 0 && (flags & 0x800) != 0) {
                Debug.checkCondition(
                        false,
                        "Sprite Flag Error: sprite has BS_NFM_SHORT flag set but this is not enabled, please set sprite_forceShortNumOfFModules or sprite_allowShortNumOfFModules to TRUE");
            }

            if (0 != 0 && 1 == 0) {
                Debug.checkCondition(
                        false,
                        "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortNumOfFModules! Either enable bsprite flags or use sprite_forceShortNumOfFModules instead.");
            }

            if (0 == 0 && 0 == 0 && (0x200000 & flags) != 0) {
                Debug.checkCondition(
                        false,
                        "Sprite Flag Error: sprite has BS_AF_INDEX_SHORT flag set but this is not enabled, please set sprite_forceShortIndexForAFrames or sprite_allowShortIndexForAFrames to TRUE");
            }

            if (0 != 0 && 1 == 0) {
                Debug.checkCondition(
                        false,
                        "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortIndexForAFrames! Either enable bsprite flags or use sprite_forceShortIndexForAFrames instead.");
            }

            if (0 == 0 && 0 == 0 && (0x80000 & flags) != 0) {
                Debug.checkCondition(
                        false,
                        "Sprite Flag Error: sprite has BS_NAF_SHORT flag set but this is not enabled, please set sprite_forceShortNumOfAFrames or sprite_allowShortNumOfAFrames to TRUE");
            }

            if (0 != 0 && 1 == 0) {
                Debug.checkCondition(
                        false,
                        "Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortNumOfAFrames! Either enable bsprite flags or use sprite_forceShortNumOfAFrames instead.");
            }
        }
    }

    /**
     * Returns true only when both moduleOffsets and imageData are non-null; the imageIndex
     * argument doesn't change the result on the path that runs.
     */
    private boolean hasFrameData(int imageIndex) {
        if (0 != 0) {
            if (imagesData == null) {
                return false;
            }
            if (imagesData[imageIndex] == null) {
                return false;
            }
        } else {
            if (0 != 0) {
                if (_module_offsets_Short == null) {
                    return false;
                }
            } else if (moduleOffsets == null) {
                return false;
            }

            // imageData is set by readImages only for the single-image case, so a sprite loaded
            // with flag 0x40000000 gets false here.
            if (imageData == null) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the single-image copy, imageData, without consulting imageIndex; it is null until
     * readImages has run with flag 0x40000000 clear.
     */
    private byte[] getImageData(int imageIndex) {
        if (0 != 0) {
            return (imagesData == null) ? null : imagesData[imageIndex];
        }

        return imageData;
    }
	static short[] shortBuffer;

	/**
	 * Returns false, with the buffer untouched, when no palette exists for currentFrame; otherwise
	 * it returns true and the pixels sit in tempIntBuffer[0..width*height). sourceOffset is where
	 * the encoded module starts in source; the decoders only read forward from it.
	 */
	private boolean decodeImage(byte[] source, int sourceOffset, int width, int height) {
		// decode target: only the int buffer is built in
		final boolean useIntBuffer = true;
		final boolean useShortBuffer = false;
		// padding of the module to an even width and height is not built in
		final boolean padToEvenSize = false;

		// Pixel total that every decoder below counts toward.
		int pixCount = width * height;
		if (useIntBuffer) {
			// Allocated once on first use; 24576 holds a module of 128x192 exactly, while 160x160
			// (25600) is too large.
			if (tempIntBuffer == null)
				tempIntBuffer = new int[24576];
			// Oversize modules are only reported through Debug.checkCondition, with the sizes in
			// the message; nothing here grows the buffer.
			if (width * height > tempIntBuffer.length)
				Debug.checkCondition(false,
						"DecodeImage_Algorithm: Module WxH > temp_int.length (" + width + " x " + height + " = " + width * height + " > " + tempIntBuffer.length + ")! Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
		} else if (useShortBuffer) {
			if (shortBuffer == null)
				shortBuffer = new short[24576];
			if (width * height > shortBuffer.length)
				Debug.checkCondition(false,
						"DecodeImage_Algorithm: Module WxH > temp_short.length (" + width + " x " + height + " = " + width * height + " > " + shortBuffer.length + ")!  Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
		} else {
			if (tempByteBuffer == null)
				tempByteBuffer = new byte[24576];
			if (width * height > tempByteBuffer.length)
				Debug.checkCondition(false,
						"DecodeImage_Algorithm: Module WxH > temp_byte.length (" + width + " x " + height + " = " + width * height + " > " + tempByteBuffer.length + ")!  Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
		}

		// p32 holds the frame's palette, and rgb holds the colour repeated by a run.
		short[] p16 = null;
		int[] p32 = null;
		int rgb = 0;
		byte index = 0;
		short rgb16 = 0;

		if (useShortBuffer) {
			if (palettes16 == null)
				return false;
			if ((p16 = palettes16[currentFrame]) == null)
				return false;
		}
		if (useIntBuffer) {
			if (intCache == null)
				return false;
			// Palette checks run before any decoding, so a false result leaves the scratch buffer
			// exactly as it was.
			if ((p32 = intCache[currentFrame]) == null)
				return false;
		}

		// Each byte holds both index and length. With colorIndexBits 6 and mask 0x3F, byte 0xC5
		// gives index 5 and count 3, so the do-while writes four pixels; byte 0x05 writes one.
		if (dataFormat == 25840) { // ENCODE_FORMAT_I64RLE
			int x = sourceOffset;
			// j is only compared with pixCount between runs, so the data's last run has to end
			// exactly at pixCount.
			for (int j = 0; j < pixCount;) {
				int data = source[x++] & 0xff;

				if (useIntBuffer) {
					rgb = p32[colorIndexMask & data];
				} else if (useShortBuffer) {
					rgb16 = p16[colorIndexMask & data];
				} else {
					index = (byte) (colorIndexMask & data);
				}

				// the high bits hold the run length minus one
				int count = data >> colorIndexBits;

				do {
					if (useIntBuffer)
						tempIntBuffer[j++] = rgb;
					else if (useShortBuffer)
						shortBuffer[j++] = rgb16;
					else
						tempByteBuffer[j++] = index;
				} while (--count >= 0);
			}
		} else if (dataFormat == 10225) { // ENCODE_FORMAT_I127RLE
			// A byte above 127 starts a run of (byte - 128) pixels of the index in the next byte,
			// so 0x85 0x03 gives five pixels of entry 3. Any smaller byte is one pixel of that
			// index, so only entries 0 to 127 can be written singly.
			int x = sourceOffset;
			int j = 0;
			while (j < pixCount) {
				int data = source[x++] & 0xff;
				if (data > 127) {
					// run: length, then one palette index
					int paletteIndex = source[x++] & 0xff;
					if (useIntBuffer)
						rgb = p32[paletteIndex];
					else if (useShortBuffer)
						rgb16 = p16[paletteIndex];
					else
						index = (byte) paletteIndex;

					// 0x80 gives a zero-length run, yet both of its bytes are still consumed.
					int count = data - 128;
					while (count-- > 0) {
						if (useIntBuffer)
							tempIntBuffer[j++] = rgb;
						else if (useShortBuffer)
							shortBuffer[j++] = rgb16;
						else
							tempByteBuffer[j++] = index;
					}
				} else {
					if (useIntBuffer)
						tempIntBuffer[j++] = p32[data];
					else if (useShortBuffer)
						shortBuffer[j++] = p16[data];
					else
						tempByteBuffer[j++] = (byte) data;
				}
			}
		} else if (dataFormat == 22258) { // ENCODE_FORMAT_I256RLE
			// All three cursors start one before their first position because every access
			// pre-increments; the loop ends once dst has written the pixel at pixCount - 1.
			int left = sourceOffset - 1;
			int last = pixCount - 1;
			int dst = 0 - 1;

			while (dst < last) {
				// Read as a signed byte, so the high bit tests as negative.
				int data = source[++left];

				if (data < 0) {
					// literal block of palette indices
					int count = data + 0x80;

					do {
						if (useIntBuffer)
							tempIntBuffer[++dst] = p32[source[++left] & 0xff];
						else if (useShortBuffer)
							shortBuffer[++dst] = p16[source[++left] & 0xff];
						else
							tempByteBuffer[++dst] = (byte) (source[++left] & 0xff);
					} while (--count > 0);
				} else {
					// run of one palette index
					if (useIntBuffer)
						rgb = p32[source[++left] & 0xff];
					else if (useShortBuffer)
						rgb16 = p16[source[++left] & 0xff];
					else
						index = (byte) (source[++left] & 0xff);

					// A run of data pixels of the next index; as with literals, the do-while
					// writes one pixel even when data is 0.
					int count = data;
					do {
						if (useIntBuffer)
							tempIntBuffer[++dst] = rgb;
						else if (useShortBuffer)
							shortBuffer[++dst] = rgb16;
						else
							tempByteBuffer[++dst] = index;
					} while (--count > 0);
				}
			}
		} else if (dataFormat == 5632) { // ENCODE_FORMAT_I16
			int i = sourceOffset;
			// '+' binds tighter than '>>', so this is the byte count, rounded up: 5 pixels give
			// (5+2)>>1 = 3 bytes and 6 pixels give 3. An odd count also decodes the unused low
			// nibble of the last byte, writing one entry past pixCount.
			int j = pixCount + ((pixCount & 1) == 0 ? 0 : 2) >> 1;
			int k = 0;

			while (--j >= 0) {
				byte d0 = source[i++];

				if (useIntBuffer) {
					// The high nibble is the earlier pixel. The mask drops the sign bits that >>
					// copies down from a negative byte, so 0xA7 gives entries 10 then 7.
					tempIntBuffer[k++] = p32[(d0 >> 4) & 0x0F];
					tempIntBuffer[k++] = p32[d0 & 0x0F];
				} else if (useShortBuffer) {
					shortBuffer[k++] = p16[(d0 >> 4) & 0x0F];
					shortBuffer[k++] = p16[d0 & 0x0F];
				} else {
					tempByteBuffer[k++] = (byte) ((d0 >> 4) & 0x0F);
					tempByteBuffer[k++] = (byte) (d0 & 0x0F);
				}
			}
		} else if (dataFormat == 1024) { // ENCODE_FORMAT_I4
			int i = sourceOffset;
			// 2-bit indices, four per byte, highest bits first. 5 pixels give (5+4)>>2 = 2 bytes,
			// so 8 entries are written; 8 pixels give 2 bytes, with none extra.
			int j = pixCount + ((pixCount & 3) == 0 ? 0 : 4) >> 2;
			int k = 0;

			while (--j >= 0) {
				byte d0 = source[i++];

				if (useIntBuffer) {
					tempIntBuffer[k++] = p32[(d0 >> 6) & 0x03];
					tempIntBuffer[k++] = p32[(d0 >> 4) & 0x03];
					tempIntBuffer[k++] = p32[(d0 >> 2) & 0x03];
					tempIntBuffer[k++] = p32[d0 & 0x03];
				} else if (useShortBuffer) {
					shortBuffer[k++] = p16[(d0 >> 6) & 0x03];
					shortBuffer[k++] = p16[(d0 >> 4) & 0x03];
					shortBuffer[k++] = p16[(d0 >> 2) & 0x03];
					shortBuffer[k++] = p16[d0 & 0x03];
				} else {
					tempByteBuffer[k++] = (byte) ((d0 >> 6) & 0x03);
					tempByteBuffer[k++] = (byte) ((d0 >> 4) & 0x03);
					tempByteBuffer[k++] = (byte) ((d0 >> 2) & 0x03);
					tempByteBuffer[k++] = (byte) (d0 & 0x03);
				}
			}
		} else if (dataFormat == 512) { // ENCODE_FORMAT_I2
			int i = sourceOffset;
			// 1-bit indices, eight per byte, highest bit first. 10 pixels give (10+8)>>3 = 2
			// bytes, which write 16 entries, so the buffer needs room past pixCount.
			int j = pixCount + ((pixCount & 7) == 0 ? 0 : 8) >> 3;
			int k = 0;

			while (--j >= 0) {
				byte d0 = source[i++];

				if (useIntBuffer) {
					tempIntBuffer[k++] = p32[(d0 >> 7) & 0x01];
					tempIntBuffer[k++] = p32[(d0 >> 6) & 0x01];
					tempIntBuffer[k++] = p32[(d0 >> 5) & 0x01];
					tempIntBuffer[k++] = p32[(d0 >> 4) & 0x01];
					tempIntBuffer[k++] = p32[(d0 >> 3) & 0x01];
					tempIntBuffer[k++] = p32[(d0 >> 2) & 0x01];
					tempIntBuffer[k++] = p32[(d0 >> 1) & 0x01];
					tempIntBuffer[k++] = p32[d0 & 0x01];
				} else if (useShortBuffer) {
					shortBuffer[k++] = p16[(d0 >> 7) & 0x01];
					shortBuffer[k++] = p16[(d0 >> 6) & 0x01];
					shortBuffer[k++] = p16[(d0 >> 5) & 0x01];
					shortBuffer[k++] = p16[(d0 >> 4) & 0x01];
					shortBuffer[k++] = p16[(d0 >> 3) & 0x01];
					shortBuffer[k++] = p16[(d0 >> 2) & 0x01];
					shortBuffer[k++] = p16[(d0 >> 1) & 0x01];
					shortBuffer[k++] = p16[d0 & 0x01];
				} else {
					tempByteBuffer[k++] = (byte) ((d0 >> 7) & 0x01);
					tempByteBuffer[k++] = (byte) ((d0 >> 6) & 0x01);
					tempByteBuffer[k++] = (byte) ((d0 >> 5) & 0x01);
					tempByteBuffer[k++] = (byte) ((d0 >> 4) & 0x01);
					tempByteBuffer[k++] = (byte) ((d0 >> 3) & 0x01);
					tempByteBuffer[k++] = (byte) ((d0 >> 2) & 0x01);
					tempByteBuffer[k++] = (byte) ((d0 >> 1) & 0x01);
					tempByteBuffer[k++] = (byte) (d0 & 0x01);
				}
			}
		} else if (dataFormat == 22018) { // ENCODE_FORMAT_I256
			int i = sourceOffset;
			int j = pixCount;
			int k = 0;

			while (--j >= 0) {
				// One byte per pixel; masking with 0xff lets bytes from 0x80 up reach palette
				// entries 128 to 255.
				if (useIntBuffer)
					tempIntBuffer[k++] = p32[source[i++] & 0xff];
				else if (useShortBuffer)
					shortBuffer[k++] = p16[source[i++] & 0xff];
				else
					tempByteBuffer[k++] = (byte) (source[i++] & 0xff);
			}
		} else if (dataFormat == -23198) { // ENCODE_FORMAT_A256_I256
			int x = sourceOffset;
			int j = pixCount;
			int k = 0;

			// alpha byte followed by palette index
			while (--j >= 0) {
				if (useIntBuffer) {
					// Two bytes per pixel, alpha first. The alpha byte replaces the palette
					// colour's top byte, so alpha 0x80 over entry 0xFF112233 gives 0x80112233.
					tempIntBuffer[k++] = (source[x] & 0xff) << 24 | p32[source[x + 1] & 0xff] & 0x00FFFFFF;
					x += 2;
				} else if (useShortBuffer) {
					shortBuffer[k++] = (short) ((source[x] & 0xf0) << 8 | p16[source[x + 1] & 0xff] & 0xFFF);
					x += 2;
				} else {
					tempByteBuffer[k++] = (byte) (source[x] & 0xff);
					x++;
				}
			}
		} else if (false && dataFormat == 933) { // ENCODE_FORMAT_A8_I32, not built in
			int x = sourceOffset;
			int j = pixCount;
			int k = 0;

			while (--j >= 0) {
				if (useIntBuffer)
					tempIntBuffer[k++] = (source[x] & 0xE0) << 24 | p32[source[x] & 0x1f] & 0x00FFFFFF;
				else if (useShortBuffer)
					shortBuffer[k++] = (short) ((source[x] & 0xE0) << 8 | p16[source[x] & 0x1f] & 0xFFF);
				else
					tempByteBuffer[k++] = (byte) (source[x] & 0xff);
				x++;
			}
		} else if (false && dataFormat == 1443) { // ENCODE_FORMAT_A32_I8, not built in
			int x = sourceOffset;
			int j = pixCount;
			int k = 0;

			while (--j >= 0) {
				if (useIntBuffer)
					tempIntBuffer[k++] = (source[x] & 0xf8) << 24 | p32[source[x] & 0x07] & 0x00FFFFFF;
				else if (useShortBuffer)
					shortBuffer[k++] = (short) ((source[x] & 0xf0) << 8 | p16[source[x] & 0x07] & 0xFFF);
				else
					tempByteBuffer[k++] = (byte) (source[x] & 0xff);
				x++;
			}
		} else if (false && dataFormat == -24476) { // ENCODE_FORMAT_A256_I64, not built in
			int x = sourceOffset;
			int phase = 0;
			int j = 0;

			// unpack 6 bit palette indices, four per three bytes
			while (j < pixCount) {
				switch (phase) {
				case 0:
					tempIntBuffer[j] = (source[x] & 0xfc) >> 2;
					j++;
					break;
				case 1:
					tempIntBuffer[j] = (source[x] & 0x03) << 4;
					x++;
					tempIntBuffer[j] = (source[x] & 0xf0) >> 4 | tempIntBuffer[j];
					j++;
					break;
				case 2:
					tempIntBuffer[j] = (source[x] & 0x0f) << 2;
					x++;
					tempIntBuffer[j] = (source[x] & 0xc0) >> 6 | tempIntBuffer[j];
					j++;
					break;
				case 3:
					tempIntBuffer[j] = source[x] & 0x3f;
					x++;
					j++;
					phase = -1;
					break;
				default:
					break;
				}
				phase++;
			}

			// alpha values follow the indices
			int count = pixCount;
			int c = 0;
			while (--count >= 0) {
				if (useIntBuffer)
					tempIntBuffer[c] = (source[x] & 0xff) << 24 | p32[tempIntBuffer[c] & 0xff] & 0x00FFFFFF;
				else if (useShortBuffer)
					shortBuffer[c] = (short) ((source[x] & 0xf0) << 8 | p16[source[c] & 0xff] & 0xFFF);
				else
					tempByteBuffer[c] = (byte) (source[x] & 0xff);
				c++;
				x++;
			}
		} else if (false && dataFormat == -24280) { // ENCODE_FORMAT_A256_I128, not built in
			int x = sourceOffset;
			int phase = 0;
			int j = 0;

			// unpack 7 bit palette indices, eight per seven bytes
			while (j < pixCount) {
				switch (phase) {
				case 0:
					tempIntBuffer[j] = (source[x] & 0xfe) >> 1;
					j++;
					break;
				case 1:
					tempIntBuffer[j] = (source[x] & 0x01) << 6;
					x++;
					tempIntBuffer[j] = (source[x] & 0xfc) >> 2 | tempIntBuffer[j];
					j++;
					break;
				case 2:
					tempIntBuffer[j] = (source[x] & 0x03) << 5;
					x++;
					tempIntBuffer[j] = (source[x] & 0xf8) >> 3 | tempIntBuffer[j];
					j++;
					break;
				case 3:
					tempIntBuffer[j] = (source[x] & 0x07) << 4;
					x++;
					tempIntBuffer[j] = (source[x] & 0xf0) >> 4 | tempIntBuffer[j];
					j++;
					break;
				case 4:
					tempIntBuffer[j] = (source[x] & 0x0f) << 3;
					x++;
					tempIntBuffer[j] = (source[x] & 0xe0) >> 5 | tempIntBuffer[j];
					j++;
					break;
				case 5:
					tempIntBuffer[j] = (source[x] & 0x1f) << 2;
					x++;
					tempIntBuffer[j] = (source[x] & 0xc0) >> 6 | tempIntBuffer[j];
					j++;
					break;
				case 6:
					tempIntBuffer[j] = (source[x] & 0x3f) << 1;
					x++;
					tempIntBuffer[j] = (source[x] & 0x80) >> 7 | tempIntBuffer[j];
					j++;
					break;
				case 7:
					tempIntBuffer[j] = source[x] & 0x7f;
					j++;
					x++;
					phase = -1;
					break;
				default:
					break;
				}
				phase++;
			}

			// alpha values follow the indices
			int count = pixCount;
			int c = 0;
			while (--count >= 0) {
				if (useIntBuffer)
					tempIntBuffer[c] = (source[x] & 0xff) << 24 | p32[tempIntBuffer[c] & 0xff] & 0x00FFFFFF;
				else if (useShortBuffer)
					shortBuffer[c] = (short) ((source[x] & 0xf0) << 8 | p16[source[c] & 0xff] & 0xFFF);
				else
					tempByteBuffer[c] = (byte) (source[x] & 0xff);
				c++;
				x++;
			}
		} else if (false && dataFormat == -22976) { // ENCODE_FORMAT_A256_I64RLE, not built in
			int x = sourceOffset;
			for (int j = 0; j < pixCount;) {
				int data = source[x++] & 0xff;

				if (useIntBuffer)
					rgb = p32[colorIndexMask & data];
				else if (useShortBuffer)
					rgb16 = p16[colorIndexMask & data];
				else
					index = (byte) (colorIndexMask & data);

				int count = data >> colorIndexBits;

				do {
					if (useIntBuffer)
						tempIntBuffer[j++] = rgb;
					else if (useShortBuffer)
						shortBuffer[j++] = rgb16;
					else
						tempByteBuffer[j++] = index;
				} while (--count >= 0);
			}

			// run length encoded alpha values, 254 starts a run
			int j = 0;
			while (j < pixCount) {
				int alpha = source[x++] & 0xff;
				if (alpha == 254) {
					int runLength = source[x++] & 0xff;
					int runAlpha = source[x++] & 0xff;
					while (runLength-- > 0) {
						if (useIntBuffer) {
							tempIntBuffer[j] = runAlpha << 24 | tempIntBuffer[j] & 0x00FFFFFF;
							j++;
						} else if (useShortBuffer) {
							shortBuffer[j] = (short) ((runAlpha & 0xf0) << 8 | shortBuffer[j] & 0xFFF);
							j++;
						}
					}
					continue;
				}
				if (useIntBuffer) {
					tempIntBuffer[j] = alpha << 24 | tempIntBuffer[j] & 0x00FFFFFF;
					j++;
				} else if (useShortBuffer) {
					shortBuffer[j] = (short) ((alpha & 0xf0) << 8 | shortBuffer[j] & 0xFFF);
					j++;
				}
			}
		} else if (false && dataFormat == -24281) { // ENCODE_FORMAT_A256_I127RLE, not built in
			int x = sourceOffset;
			int j = 0;
			while (j < pixCount) {
				int data = source[x++] & 0xff;
				if (data > 127) {
					int paletteIndex = source[x++] & 0xff;
					if (useIntBuffer)
						rgb = p32[paletteIndex];
					else if (useShortBuffer)
						rgb16 = p16[paletteIndex];
					else
						index = (byte) paletteIndex;

					int count = data - 128;
					while (count-- > 0) {
						if (useIntBuffer)
							tempIntBuffer[j++] = rgb;
						else if (useShortBuffer)
							shortBuffer[j++] = rgb16;
						else
							tempByteBuffer[j++] = index;
					}
				} else {
					if (useIntBuffer)
						tempIntBuffer[j++] = p32[data];
					else if (useShortBuffer)
						shortBuffer[j++] = p16[data];
					else
						tempByteBuffer[j++] = (byte) data;
				}
			}

			// run length encoded alpha values, 254 starts a run
			j = 0;
			while (j < pixCount) {
				int alpha = source[x++] & 0xff;
				if (alpha == 254) {
					int runLength = source[x++] & 0xff;
					int runAlpha = source[x++] & 0xff;
					while (runLength-- > 0) {
						if (useIntBuffer) {
							tempIntBuffer[j] = runAlpha << 24 | tempIntBuffer[j] & 0x00FFFFFF;
							j++;
						} else if (useShortBuffer) {
							shortBuffer[j] = (short) ((runAlpha & 0xf0) << 8 | shortBuffer[j] & 0xFFF);
							j++;
						}
					}
					continue;
				}
				if (useIntBuffer) {
					tempIntBuffer[j] = alpha << 24 | tempIntBuffer[j] & 0x00FFFFFF;
					j++;
				} else if (useShortBuffer) {
					shortBuffer[j] = (short) ((alpha & 0xf0) << 8 | shortBuffer[j] & 0xFFF);
					j++;
				}
			}
		} else if (dataFormat == -23978) { // ENCODE_FORMAT_A256_I256RLE
			// The index pass, like I256RLE, treats a set high bit as a literal block of (byte -
			// 128) indices. Unlike it, these while loops write nothing for a count of 0.
			int i = sourceOffset;
			int x = 0;
			while (x < pixCount) {
				int ad = source[i++] & 0xff;

				if (ad > 127) {
					// literal block of palette indices
					ad -= 128;
					while (ad-- > 0) {
						if (useIntBuffer)
							tempIntBuffer[x++] = p32[source[i++] & 0xff];
						else if (useShortBuffer)
							shortBuffer[x++] = p16[source[i++] & 0xff];
						else
							tempByteBuffer[x++] = (byte) (source[i++] & 0xff);
					}
				} else {
					// run of one palette index
					if (useIntBuffer)
						rgb = p32[source[i] & 0xff];
					else if (useShortBuffer)
						rgb16 = p16[source[i] & 0xff];
					else
						index = (byte) (source[i] & 0xff);
					// The index byte is consumed even when the run length is 0.
					i++;

					while (ad-- > 0) {
						if (useIntBuffer)
							tempIntBuffer[x++] = rgb;
						else if (useShortBuffer)
							shortBuffer[x++] = rgb16;
						else
							tempByteBuffer[x++] = index;
					}
				}
			}

			// run length encoded alpha values, 254 starts a run
			int j = 0;
			// The alpha pass starts at the byte after the last index byte, because i carries on
			// from the index pass.
			while (j < pixCount) {
				int alpha = source[i++] & 0xff;
				// 254 is an escape: the next byte is a run length and the one after is the alpha,
				// so 0xFE 0x04 0xFF sets alpha 255 on four pixels. An alpha of 254 itself can
				// therefore only be given through such a run.
				if (alpha == 254) {
					int runLength = source[i++] & 0xff;
					int runAlpha = source[i++] & 0xff;
					while (runLength-- > 0) {
						if (useIntBuffer) {
							// Only the top byte changes; the palette's RGB from the index pass is
							// kept.
							tempIntBuffer[j] = runAlpha << 24 | tempIntBuffer[j] & 0x00FFFFFF;
							j++;
						} else if (useShortBuffer) {
							shortBuffer[j] = (short) ((runAlpha & 0xf0) << 8 | shortBuffer[j] & 0xFFF);
							j++;
						}
					}
					continue;
				}
				// Any byte other than 254 is the alpha for just the current pixel.
				if (useIntBuffer) {
					tempIntBuffer[j] = alpha << 24 | tempIntBuffer[j] & 0x00FFFFFF;
					j++;
				} else if (useShortBuffer) {
					shortBuffer[j] = (short) ((alpha & 0xf0) << 8 | shortBuffer[j] & 0xFFF);
					j++;
				}
			}
		} else {
			// Tags whose branch above begins with 'false &&', such as 933, also arrive here and
			// get their name logged. No pixels are written on this path.
			switch (dataFormat) {
			case -24476:
				Debug.logText("    -. ENCODE_FORMAT_A256_I64");
				break;
			case -24281:
				Debug.logText("    -. ENCODE_FORMAT_A256_I127RLE");
				break;
			case -24280:
				Debug.logText("    -. ENCODE_FORMAT_A256_I128");
				break;
			case -23978:
				Debug.logText("    -. ENCODE_FORMAT_A256_I256RLE");
				break;
			case -23198:
				Debug.logText("    -. ENCODE_FORMAT_A256_I256");
				break;
			case -22976:
				Debug.logText("    -. ENCODE_FORMAT_A256_I64RLE");
				break;
			case 512:
				Debug.logText("    -. ENCODE_FORMAT_I2");
				break;
			case 933:
				Debug.logText("    -. ENCODE_FORMAT_A8_I32");
				break;
			case 1024:
				Debug.logText("    -. ENCODE_FORMAT_I4");
				break;
			case 1443:
				Debug.logText("    -. ENCODE_FORMAT_A32_I8");
				break;
			case 5632:
				Debug.logText("    -. ENCODE_FORMAT_I16");
				break;
			case 10225:
				Debug.logText("    -. ENCODE_FORMAT_I127RLE");
				break;
			case 22018:
				Debug.logText("    -. ENCODE_FORMAT_I256");
				break;
			case 22258:
				Debug.logText("    -. ENCODE_FORMAT_I256RLE");
				break;
			case 25840:
				Debug.logText("    -. ENCODE_FORMAT_I64RLE");
				break;
			default:
				break;
			}
			// dataFormat is widened to int with its sign, so negative tags print as eight hex
			// digits.
			Debug.checkCondition(false, "ERROR : sprite encoding for "
					+ Integer.toHexString(dataFormat)
					+ " is not enabled. Check sprite_useEncodeFormat in GllibConfiguration");
		}

		if (padToEvenSize) {
			// fill value: index of the first fully transparent palette entry
			if (useIntBuffer) {
				rgb = 0;
				for (int k = 0; k < intCache[0].length; k++) {
					if (intCache[0][k] >> 24 == 0) {
						rgb = k;
						break;
					}
				}
			} else if (useShortBuffer) {
				rgb16 = 0;
				for (int k = 0; k < palettes16[0].length; k++) {
					if (palettes16[0][k] >> 24 == 0) {
						rgb16 = (short) k;
						break;
					}
				}
			} else {
				index = 0;
				for (int k = 0; k < intCache[0].length; k++) {
					if (intCache[0][k] >> 24 == 0) {
						index = (byte) k;
						break;
					}
				}
			}

			/*
			 * Add horizontal and vertical borders for odd sizes
			 */
			int modRealWidth = width % 2 + width;

			// height % 2 + height differs from height only when height is odd; then the extra row
			// at index height is filled.
			if (height % 2 + height != height) {
				for (int i = 0; i < modRealWidth; i++) {
					if (useIntBuffer)
						tempIntBuffer[height * modRealWidth + i] = rgb;
					else if (useShortBuffer)
						shortBuffer[height * modRealWidth + i] = rgb16;
					else
						tempByteBuffer[height * modRealWidth + i] = index;
				}
			}
			// Rows are moved from the bottom up because each row's new start, modRealWidth*h, is
			// at or past its old start, width*h. With width 3, row 1 moves from 3 to 4, and
			// copying from the top down would overwrite rows not yet moved.
			for (int h = height - 1; h >= 0; h--) {
				if (useIntBuffer) {
					System.arraycopy(tempIntBuffer, width * h, tempIntBuffer,
							modRealWidth * h, width);
					if (modRealWidth != width) {
						// For odd widths the one added column at the end of each row gets the fill
						// value.
						tempIntBuffer[h * modRealWidth + width] = rgb;
					}
				} else if (useShortBuffer) {
					System.arraycopy(shortBuffer, width * h, shortBuffer,
							modRealWidth * h, width);
					if (modRealWidth != width) {
						shortBuffer[h * modRealWidth + width] = rgb16;
					}
				} else {
					System.arraycopy(tempByteBuffer, width * h, tempByteBuffer,
							modRealWidth * h, width);
					if (modRealWidth != width) {
						tempByteBuffer[h * modRealWidth + width] = index;
					}
				}
			}
		}

		// Reached after every branch, including the error report, unless the Debug call ends the
		// method.
		return true;
	}
    /**
     * Recorded by setStart; flushCrcBlock checksums argbBuffer starting here, for pngLength -
     * crcStart bytes.
     */
    static int crcStart;
    /**
     * Packs the palette into bits 16 and up and the module id into the low 16 bits of the last
     * module decoded while hasFlag() is true; palette 2 with module 37 gives 0x20025.
     */
    /**
     * Static, so shared by every instance; paintFrame2 assigns it before and after painting a
     * frame's modules whenever hasFlag reports true.
     */
    /**
     * Only read by hasFlag, which tests its top bit (the int sign bit).
     */
    static int colorMask;
    /**
     * Selects which of four values flushCrcBlock writes (0 through 3) and is incremented after
     * each write; values above 3 match no case and write nothing.
     */
    static int chunkCount;
    static int moduleFlagsB;
    int frameIndex;
    private boolean countEnabled = false;
    int[] animIndexA;
    int[] animIndexB;
    int[] moduleValuesB;
    int[] moduleValuesA;
    /**
     * Start index of each frame's entries in moduleFlags and charModules, used the same way as
     * animOffsets.
     */
    /**
     * Index of a frame's first entry in moduleFlags and charModules; entry i of the frame
     * lives at moduleStart[frameIdx] + i.
     */
    /**
     * Index of each frame's first entry in the per-entry arrays (moduleFlags,
     * charModules, moduleGroupC, moduleDeltasB).
     */
    /**
     * One 16-bit entry per frame, read by readFrames2 right after the per-frame limit bytes.
     */
    public short[] moduleStart;
    /**
     * Running totals built by readFrames, one longer than the frame count, so entry c is the sum
     * of the bytes of all frames before c.
     */
    /**
     * Prefix sums over one signed byte per frame, plus one extra slot at the end that holds the
     * total; built only when flags bit 32768 is set.
     */
    short[] frameSums;
    byte[] blockData;
    short[] blockDataWide;
    byte[] charLimits;
    short[] charLimitsWide;
    byte[] packReader;
    /**
     * Start index of each frame's entries in frameIdsBytes, frameModuleFlags and
     * aFrameValues; entry i of frame f sits at animOffsets[f]+i.
     */
    /**
     * One 16-bit value per animation, filled either interleaved by readAnimations or as a separate
     * column by readAnimOffsets.
     */
    public short[] animOffsets;
    short[] frameIds;
    byte[] frameDeltaABytes;
    byte[] frameDeltaBBytes;
    byte[] frameBoxes;
    byte[] frameExtraBoxes;
    byte[] aFrameTable;
    byte[] frameIdsBytes;
    byte[] aFrameValues;
    short[] frameDeltaA;
    short[] frameDeltaB;

    /**
     * Because the literal test 0 != 0 is false, the result always comes from getIntBuffer(pixels).
     * Width and height only matter on the other branch, where a fresh width * height array
     * replaces a result that is the same array as pixels.
     */
    static final int[] cloneIntArray(int[] pixels, int width, int height) {
        int[] result;
        if (0 != 0) {
            result = getIntBuffer((int[]) null);
            if (result == pixels) {
                result = new int[(width * height)];
            }
        } else {
            result = getIntBuffer(pixels);
        }
        return result;
    }

    /**
     * Reads frame records in interleaved order. After a little-endian 16-bit count, each frame
     * takes five consecutive bytes (id, value, delta A, delta B, attribute), so n frames use 2 +
     * 5n bytes and the returned offset points just past them. For example, count bytes 3, 0 give
     * three frames read from offset + 2 through offset + 16. It fills the same arrays as
     * readAFrameData, which expects the five fields stored as separate columns instead.
     */
    private int readAFrames(int offset, byte[] data) {
        int offset2 = offset + 1;
        // Java bytes are signed, so adding 256 to a negative value turns it into 0..255 before the
        // high byte is shifted by 8; bytes 0x2C, 0x01 give 44 + 256 = 300.
        int l = data[offset];
        if (l < 0) {
            l += 256;
        }
        int offset3 = offset2 + 1;
        int h = data[offset2];
        if (h < 0) {
            h += 256;
        }
        // The cast to short makes counts of 32768 and above negative, so the nFrames > 0 test
        // skips the section and only the two count bytes are consumed.
        short nFrames = (short) ((h << 8) + l);
        if (0 != 0) {
            Debug.logText(new StringBuffer().append("nAFrames = ").append(nFrames).toString());
        }
        if (nFrames > 0) {
            if (0 != 0) {
                byte[] table = new byte[(nFrames * 5)];
                aFrameTable = table;
                System.arraycopy(data, offset3, table, 0, aFrameTable.length);
                offset3 += aFrameTable.length;
            } else {
                // With these literal conditions the byte path always runs: frameIdsBytes and the
                // two byte delta arrays are allocated, not the short arrays.
                if (0 != 0 || (0 != 0 && (flags & 2097152) != 0)) {
                    this.frameIds = new short[nFrames];
                } else {
                    frameIdsBytes = new byte[nFrames];
                }
                this.aFrameValues = new byte[nFrames];
                if (0 != 0) {
                    this.frameDeltaA = new short[nFrames];
                    this.frameDeltaB = new short[nFrames];
                } else {
                    this.frameDeltaABytes = new byte[nFrames];
                    this.frameDeltaBBytes = new byte[nFrames];
                }
                this.frameModuleFlags = new byte[nFrames];
                // The offset advances by exactly one per field read, so an array that ends before
                // 5n bytes after the count throws ArrayIndexOutOfBoundsException partway through
                // the loop.
                for (int i = 0; i < nFrames; i++) {
                    if (0 != 0 || (0 != 0 && (flags & 2097152) != 0)) {
                        short[] ids = this.frameIds;
                        int i2 = offset3;
                        offset3++;
                        int l2 = data[i2];
                        if (l2 < 0) {
                            l2 += 256;
                        }
                        int offset4 = offset3;
                        offset3++;
                        int h2 = data[offset4];
                        if (h2 < 0) {
                            h2 += 256;
                        }
                        ids[i] = (short) (l2 + (h2 << 8));
                    } else if (0 != 0) {
                        this.frameIds[i] = (short) (data[offset3] & 255);
                        offset3++;
                    } else {
                        frameIdsBytes[i] = data[offset3];
                        offset3++;
                    }
                    byte[] values = this.aFrameValues;
                    int offset5 = offset3;
                    offset3++;
                    values[i] = data[offset5];
                    if (0 != 0) {
                        if (1 != 0 && (flags & 262144) == 0) {
                            short[] deltasA = this.frameDeltaA;
                            int offset6 = offset3;
                            offset3++;
                            deltasA[i] = (short) data[offset6];
                            this.frameDeltaB[i] = (short) data[offset3];
                            offset3++;
                        } else {
                            short[] deltasA = this.frameDeltaA;
                            int offset7 = offset3;
                            offset3++;
                            int l3 = data[offset7];
                            if (l3 < 0) {
                                l3 += 256;
                            }
                            int offset8 = offset3;
                            offset3++;
                            int h3 = data[offset8];
                            if (h3 < 0) {
                                h3 += 256;
                            }
                            deltasA[i] = (short) (l3 + (h3 << 8));
                            short[] deltasB = this.frameDeltaB;
                            int offset9 = offset3;
                            offset3++;
                            int l4 = data[offset9];
                            if (l4 < 0) {
                                l4 += 256;
                            }
                            int offset10 = offset3;
                            offset3++;
                            int h4 = data[offset10];
                            if (h4 < 0) {
                                h4 += 256;
                            }
                            deltasB[i] = (short) (l4 + (h4 << 8));
                        }
                    } else {
                        byte[] deltaBytesA = this.frameDeltaABytes;
                        int offset11 = offset3;
                        offset3++;
                        deltaBytesA[i] = data[offset11];
                        frameDeltaBBytes[i] = data[offset3];
                        offset3++;
                    }
                    frameModuleFlags[i] = data[offset3];
                    offset3++;
                }
            }
        }
        return offset3;
    }

    /**
     * getStride() returns 3 and the literal 1 != 0 picks the + 4 form, so entry index maps to
     * values[3 * index + 4]; index 2 reads values[10]. The caller must pass an array longer than 3
     * * index + 4.
     */
    private static final int readFrameSlot(short[] values, int index) {
        return values[(1 != 0 ? (getStride() * index) + 4 : (getStride() * index) + 3)];
    }

    /**
     * The && short-circuits on 0 != 0, so this returns false whatever colorMask holds.
     */
    public static final boolean hasFlag() {
        return 0 != 0 && (-2147483648 & colorMask) == 0;
    }

    // Builds the CRC-32 lookup table (reflected polynomial 0xEDB88320).
    private static void initCrcTable() {
        // The outer test is always true and the inner allocation is skipped, so only the table is
        // built here and argbBuffer is not allocated by this method.
        if (0 != 0 || 1 != 0) {
            if (0 != 0) {
                argbBuffer = new byte[256];
            }
            for (int i = 0; i < 256; i++) {
                int crc = i;
                // Eight rounds handle one bit each: shift right, and when the bit shifted out was
                // 1, XOR in the polynomial. Entry 0 never has a bit set, so crcTable[0] stays 0.
                for (int k = 8; k > 0; k--) {
                    if ((crc & 1) == 1) {
                        crc = (crc >>> 1) ^ -306674912;
                    } else {
                        crc >>>= 1;
                    }
                }
                crcTable[i] = crc;
            }
        }
    }

    /**
     * The outer literal test 0 != 0 is false, so a call writes nothing and leaves chunkCount
     * unchanged. The inner code describes a sequence: with flags bit 33554432 set, successive
     * calls write a moduleValuesA, animIndexA, animIndexB and then moduleValuesB entry, stepped by
     * chunkCount. Otherwise it writes a CRC over argbBuffer from crcStart up to pngLength.
     */
    private void flushCrcBlock() {
        if (0 != 0) {
            if (0 != 0) {
                if (1 == 0 || (flags & 33554432) != 0) {
                    switch (chunkCount) {
                        case 0:
                            writeInt(moduleValuesA[pngModuleIndex]);
                            break;
                        case 1:
                            writeInt(animIndexA[frameIndex]);
                            break;
                        case 2:
                            writeInt(animIndexB[frameIndex]);
                            break;
                        case 3:
                            writeInt(moduleValuesB[pngModuleIndex]);
                            break;
                    }
                } else {
                    writeInt(updateCrc(argbBuffer, crcStart, pngLength - crcStart, 0));
                }
                chunkCount++;
            } else {
                writeInt(updateCrc(argbBuffer, crcStart, pngLength - crcStart, 0));
            }
        }
    }

    /**
     * Starts at 2, adds one for the always-true 1 != 0 test and nothing for 0 != 0, so the result
     * is always 3.
     */
    private static final int getStride() {
        int stride = 2;
        if (1 != 0) {
            stride = 2 + 1;
        }
        if (0 != 0) {
            stride++;
        }
        return stride;
    }

    /**
     * The first test holds because 0 == 0, so this always returns 0 and getModuleAttrA is never
     * called.
     */
    private final int getSpan() {
        if (1 == 0 || 0 == 0 || !this.countEnabled) {
            return 0;
        }
        return getModuleAttrA(0, 2) - getModuleAttrA(0, 0);
    }

    /**
     * Reads the animation table in interleaved form. After the 16-bit count, each animation is one
     * flag byte followed by a low-byte-first 16-bit offset, three bytes per entry, so n animations
     * end at offset + 2 + 3n. readAnimOffsets reads the same two arrays from a column layout.
     */
    private int readAnimations(int offset, byte[] data) {
        int offset2 = offset + 1;
        int l = data[offset];
        if (l < 0) {
            l += 256;
        }
        int offset3 = offset2 + 1;
        int h = data[offset2];
        if (h < 0) {
            h += 256;
        }
        short nAnims2 = (short) ((h << 8) + l);
        if (0 != 0) {
            Debug.logText(new StringBuffer().append("nAnims = ").append(nAnims2).toString());
        }
        if (nAnims2 > 0) {
            // This condition holds for every flags value, so animFlags (bytes) is allocated
            // instead of animIds, and the loop below takes the matching animFlags branch.
            if (0 == 0 && (0 == 0 || (flags & 524288) == 0)) {
                animFlags = new byte[nAnims2];
            } else {
                animIds = new short[nAnims2];
            }
            animOffsets = new short[nAnims2];
            short sum = 0;
            for (int i = 0; i < nAnims2; i++) {
                if (0 != 0 || (0 != 0 && (flags & 524288) != 0)) {
                    short[] ids = animIds;
                    int i2 = offset3;
                    offset3++;
                    int l2 = data[i2];
                    if (l2 < 0) {
                        l2 += 256;
                    }
                    int offset4 = offset3;
                    offset3++;
                    int h2 = data[offset4];
                    if (h2 < 0) {
                        h2 += 256;
                    }
                    ids[i] = (short) (l2 + (h2 << 8));
                } else if (0 != 0) {
                    animIds[i] = (short) (data[offset3] & 255);
                    offset3++;
                } else {
                    animFlags[i] = data[offset3];
                    offset3++;
                }
                if (0 != 0) {
                    animOffsets[i] = sum;
                    sum = (short) (sum + getCharWidth(i));
                } else {
                    short[] offsets = animOffsets;
                    int i3 = offset3;
                    offset3++;
                    // Offsets are assembled low byte first: bytes 0xE8, 0x03 give 232 + 768 =
                    // 1000. Values of 32768 and above wrap negative in the short cast.
                    int l3 = data[i3];
                    if (l3 < 0) {
                        l3 += 256;
                    }
                    int offset5 = offset3;
                    offset3++;
                    int h3 = data[offset5];
                    if (h3 < 0) {
                        h3 += 256;
                    }
                    offsets[i] = (short) (l3 + (h3 << 8));
                }
            }
        }
        return offset3;
    }

    /**
     * Reads the module table as columns: the count, then optional bytes into moduleTypes (flags
     * bit 4), then optional 16-bit id columns moduleIdsA and moduleIdsB (flags bit 32), then the
     * two 16-bit columns flippedOffsetsX16 and modulePosB, which are always present when the count
     * is positive. Each readShorts call returns the offset after its column, so nesting one call
     * inside another reads the inner (first) column before the outer one.
     */
    private int readModules2(int offset, byte[] data) {
        int offset2 = offset + 1;
        int l = data[offset];
        if (l < 0) {
            l += 256;
        }
        int offset3 = offset2 + 1;
        int h = data[offset2];
        if (h < 0) {
            h += 256;
        }
        this.moduleCount = (short) ((h << 8) + l);
        if (0 != 0) {
            Debug.logText(new StringBuffer().append("nModules = ").append(this.moduleCount).toString());
        }
        // When the count is zero or wraps negative, no array is reallocated: arrays from an
        // earlier parse keep their contents, and the returned offset is just past the count.
        if (this.moduleCount > 0) {
            if (1 != 0 && (1 == 0 || (flags & 32) != 0)) {
                this.moduleIdsA = new short[this.moduleCount];
                this.moduleIdsB = new short[this.moduleCount];
            } else if (0 != 0 && (1 == 0 || (flags & 2) != 0)) {
                this.modulePosXBytes = new byte[this.moduleCount];
                this.modulePosYBytes = new byte[this.moduleCount];
            }
            if (1 != 0) {
                this.flippedOffsetsX16 = new short[this.moduleCount];
                this.modulePosB = new short[this.moduleCount];
            } else {
                this._fpModMOffsetsC8 = new byte[this.moduleCount];
                this._fpModMSizesC8 = new byte[this.moduleCount];
            }
            if (1 != 0) {
                // moduleTypes must hold at least moduleCount bytes after this call, or the
                // arraycopy below throws when flags bit 4 is set.
                allocateScratch(this.moduleCount);
            }
            if (1 != 0 && (1 == 0 || (flags & 4) != 0)) {
                System.arraycopy(data, offset3, this.moduleTypes, 0, this.moduleCount);
                offset3 += this.moduleCount;
            }
            if (1 != 0 && (1 == 0 || (flags & 32) != 0)) {
                offset3 = readShorts(data, readShorts(data, offset3, this.moduleIdsA, 0, this.moduleCount, false, false), this.moduleIdsB, 0, this.moduleCount, false, false);
            } else if (0 != 0 && (1 == 0 || (flags & 2) != 0)) {
                System.arraycopy(data, offset3, this.modulePosXBytes, 0, this.moduleCount);
                int offset4 = offset3 + this.moduleCount;
                offset3 = offset4;
                System.arraycopy(data, offset4, this.modulePosYBytes, 0, this.moduleCount);
                offset3 += this.moduleCount;
            }
            if (1 != 0) {
                // Flags bit 16 chooses the readShorts variant for both columns alike: clear passes
                // true, true, and set passes false, false.
                if (1 != 0 && (flags & 16) == 0) {
                    offset3 = readShorts(data, readShorts(data, offset3, this.flippedOffsetsX16, 0, this.moduleCount, true, true), this.modulePosB, 0, this.moduleCount, true, true);
                } else {
                    offset3 = readShorts(data, readShorts(data, offset3, this.flippedOffsetsX16, 0, this.moduleCount, false, false), this.modulePosB, 0, this.moduleCount, false, false);
                }
            } else {
                System.arraycopy(data, offset3, this._fpModMOffsetsC8, 0, this.moduleCount);
                int offset5 = offset3 + this.moduleCount;
                offset3 = offset5;
                System.arraycopy(data, offset5, this._fpModMSizesC8, 0, this.moduleCount);
                offset3 += this.moduleCount;
            }
        }
        if (0 != 0) {
            if (0 != 0) {
                Debug.logText(new StringBuffer().append("Module usage... offset = ").append(offset3).append(" _nModules = ").append(this.moduleCount).toString());
            }
            if (1 == 0 || (flags & 64) != 0) {
                this.packReader = new byte[this.moduleCount];
                System.arraycopy(data, offset3, this.packReader, 0, this.moduleCount);
                offset3 += this.moduleCount;
            }
        }
        return offset3;
    }

    private void setStart(byte[] data, int offset) {
        if (0 != 0) {
            writeInt(offset);
            crcStart = pngLength;
            appendToBuffer(data);
        }
    }

    /**
     * Reads the frame-module table as columns in a fixed order: the count, n bytes into
     * charModules, the two 16-bit columns moduleGroupC and moduleDeltasB, then n bytes into
     * moduleFlags. The literal tests pick the byte charModules path and the short group and delta
     * arrays for every flags value.
     */
    private int readFModules(int offset, byte[] data) {
        int offset2 = offset + 1;
        int l = data[offset];
        if (l < 0) {
            l += 256;
        }
        int offset3 = offset2 + 1;
        int h = data[offset2];
        if (h < 0) {
            h += 256;
        }
        short nFModules2 = (short) ((h << 8) + l);
        if (0 != 0) {
            Debug.logText(new StringBuffer().append("nFModules = ").append(nFModules2).toString());
        }
        if (nFModules2 > 0) {
            if (0 != 0) {
                this.moduleData2 = new byte[(nFModules2 << 2)];
                offset3 = copyStrided(data, offset3, this.moduleData2, nFModules2, 0, 4);
                int offset4 = copyStrided(data, offset3, this.moduleData2, nFModules2, 1, 4);
                int offset5 = copyStrided(data, offset4, this.moduleData2, nFModules2, 2, 4);
                int offset6 = copyStrided(data, offset5, this.moduleData2, nFModules2, 3, 4);
                offset3 = offset6;
            } else {
                if (0 != 0 || (0 != 0 && (flags & 1048576) != 0)) {
                    this.charModules16 = new short[nFModules2];
                } else {
                    charModules = new byte[nFModules2];
                }
                if (1 == 0 && (0 == 0 || (flags & 1024) != 0)) {
                    this.fmoduleOffsetXByte = new byte[nFModules2];
                    this.fmoduleOffsetYByte = new byte[nFModules2];
                } else {
                    this.moduleGroupC = new short[nFModules2];
                    this.moduleDeltasB = new short[nFModules2];
                }
                this.moduleFlags = new byte[nFModules2];
                // This test is always true (0 == 0 && 0 == 0) and 0 != 0 is false, so charModules
                // is filled by a plain byte copy regardless of flags bit 1048576.
                if (0 == 0 && 0 == 0 || (flags & 1048576) == 0) {
                    if (0 != 0) {
                        offset3 = readShorts(data, offset3, this.charModules16, 0, nFModules2, true, false);
                    } else {
                        System.arraycopy(data, offset3, charModules, 0, nFModules2);
                        offset3 += nFModules2;
                    }
                } else {
                    offset3 = readShorts(data, offset3, this.charModules16, 0, nFModules2, false, false);
                }
                if (1 == 0 && (0 == 0 || (flags & 1024) != 0)) {
                    System.arraycopy(data, offset3, this.fmoduleOffsetXByte, 0, nFModules2);
                    int offset7 = offset3 + nFModules2;
                    offset3 = offset7;
                    System.arraycopy(data, offset7, this.fmoduleOffsetYByte, 0, nFModules2);
                    offset3 += nFModules2;
                } else if (0 != 0 || 1 == 0 || (flags & 1024) != 0) {
                    offset3 = readShorts(data, readShorts(data, offset3, this.moduleGroupC, 0, nFModules2, false, false), this.moduleDeltasB, 0, nFModules2, false, false);
                } else {
                    offset3 = readShorts(data, readShorts(data, offset3, this.moduleGroupC, 0, nFModules2, true, true), this.moduleDeltasB, 0, nFModules2, true, true);
                }
                if (0 != 0 && (1 == 0 || (flags & 16384) != 0)) {
                    this.fmodulePalettes = new byte[nFModules2];
                    System.arraycopy(data, offset3, this.fmodulePalettes, 0, nFModules2);
                    offset3 += nFModules2;
                }
                // moduleFlags is always the last column, so it starts right after whatever the
                // group and delta readShorts calls consumed.
                System.arraycopy(data, offset3, this.moduleFlags, 0, nFModules2);
                offset3 += nFModules2;
            }
        }
        return offset3;
    }

    /**
     * Reads an optional block section (only when flags bit 32768 is set), then the frame count and
     * the per-frame columns. These are n limit bytes into charLimits and n 16-bit moduleStart
     * values; with bit 32768 set, an n-byte column summed into frameSums follows, then a
     * four-column box table: bytes into frameBoxes, or with bit 1024 shorts into frameBoundsShort.
     * A count of zero or below returns right after the two count bytes and leaves every per-frame
     * array as it was.
     */
    private int readFrames2(int offset, byte[] data) {
        int i;
        if (1 == 0 || (flags & 32768) == 0) {
            i = offset;
        } else {
            int offset2 = offset + 1;
            int l = data[offset];
            if (l < 0) {
                l += 256;
            }
            int offset3 = offset2 + 1;
            int h = data[offset2];
            if (h < 0) {
                h += 256;
            }
            short blockN = (short) ((h << 8) + l);
            // Each block has four values, so blockN << 2 entries are read. With bit 1024 clear
            // they are copied as bytes (blockN = 5 copies 20 bytes); with it set they are read as
            // shorts into blockDataWide.
            if ((flags & 1024) == 0) {
                this.blockData = new byte[(blockN << 2)];
                System.arraycopy(data, offset3, this.blockData, 0, blockN << 2);
                i = offset3 + (blockN << 2);
            } else {
                this.blockDataWide = new short[(blockN << 2)];
                i = readShorts(data, offset3, this.blockDataWide, 0, blockN << 2, false, false);
            }
        }
        int offset4 = i;
        int i2 = offset4 + 1;
        int l2 = data[offset4];
        if (l2 < 0) {
            l2 += 256;
        }
        int i3 = i2 + 1;
        int h2 = data[i2];
        if (h2 < 0) {
            h2 += 256;
        }
        short nFrames2 = (short) (l2 + (h2 << 8));
        if (0 != 0) {
            Debug.logText(new StringBuffer().append("nFrames = ").append(nFrames2).toString());
        }
        if (nFrames2 <= 0) {
            return i3;
        }
        if (0 != 0 || (0 != 0 && (flags & 2048) != 0)) {
            this.charLimitsWide = new short[nFrames2];
        } else {
            this.charLimits = new byte[nFrames2];
        }
        this.moduleStart = new short[nFrames2];
        if (0 != 0 || (0 != 0 && (flags & 2048) != 0)) {
            i3 = readShorts(data, i3, this.charLimitsWide, 0, nFrames2, false, false);
        } else if (0 != 0) {
            i3 = readShorts(data, i3, this.charLimitsWide, 0, nFrames2, true, true);
        } else {
            System.arraycopy(data, i3, this.charLimits, 0, nFrames2);
            i3 += nFrames2;
        }
        if (0 != 0) {
            short sum = 0;
            for (int i4 = 0; i4 < nFrames2; i4++) {
                this.moduleStart[i4] = sum;
                sum = (short) (sum + getCharLimit(i4));
            }
        } else {
            i3 = readShorts(data, i3, this.moduleStart, 0, nFrames2, false, false);
        }
        if (1 != 0 && (flags & 32768) != 0) {
            this.frameSums = new short[nFrames2 + 1];
            short sum2 = 0;
            int i5 = 0;
            // frameSums[i] is the sum of the bytes before frame i, and the loop advances the data
            // offset together with i. Bytes are signed, so one above 127 subtracts; bytes 3, 2, 5
            // give frameSums 0, 3, 5, 10.
            while (i5 < nFrames2) {
                this.frameSums[i5] = sum2;
                sum2 = (short) (sum2 + data[i3]);
                i5++;
                i3++;
            }
            this.frameSums[this.frameSums.length - 1] = sum2;
        }
        // The box table has four byte columns: one copyStrided call per column index 0..3 with
        // stride 4, each call returning the offset for the next.
        if (0 == 0) {
            if (1 != 0) {
                int size = nFrames2 << 2;
                if ((flags & 1024) == 0) {
                    this.frameBoxes = new byte[size];
                    int offset5 = copyStrided(data, i3, this.frameBoxes, nFrames2, 0, 4);
                    int offset6 = copyStrided(data, offset5, this.frameBoxes, nFrames2, 1, 4);
                    int offset7 = copyStrided(data, offset6, this.frameBoxes, nFrames2, 2, 4);
                    i3 = copyStrided(data, offset7, this.frameBoxes, nFrames2, 3, 4);
                } else {
                    // The same four columns as shorts: value i6 is field i6 / nFrames2 of frame
                    // i6 % nFrames2.
                    this.frameBoundsShort = new short[size];
                    for (int i6 = 0; i6 < size; i6++) {
                        this.frameBoundsShort[((i6 % nFrames2) << 2) + i6 / nFrames2] = (short) ((data[i3++] & 0xff) + ((data[i3++] & 0xff) << 8));
                    }
                }
            } else if ((flags & 1024) == 0) {
                i3 += nFrames2 << 2;
            } else {
                i3 += nFrames2 << 3;
            }
        }
        if (0 != 0 && (1 == 0 || (flags & 8192) != 0)) {
            int size = nFrames2 << 2;
            if ((flags & 1024) == 0) {
                this.frameExtraBoxes = new byte[size];
                int offset9 = copyStrided(data, i3, this.frameExtraBoxes, nFrames2, 0, 4);
                int offset10 = copyStrided(data, offset9, this.frameExtraBoxes, nFrames2, 1, 4);
                int offset11 = copyStrided(data, offset10, this.frameExtraBoxes, nFrames2, 2, 4);
                i3 = copyStrided(data, offset11, this.frameExtraBoxes, nFrames2, 3, 4);
            } else {
                this.alphaData16 = new short[size];
                for (int i6 = 0; i6 < size; i6++) {
                    this.alphaData16[((i6 % nFrames2) << 2) + i6 / nFrames2] = (short) ((data[i3++] & 0xff) + ((data[i3++] & 0xff) << 8));
                }
            }
        }
        return i3;
    }

    /**
     * Reads the same five fields that readAFrames reads interleaved, but as columns. After the
     * count come n id bytes, n value bytes, n delta-A bytes, n delta-B bytes and n attribute
     * bytes, each copied in one arraycopy, so n frames end at offset + 2 + 5n. With count bytes 4,
     * 0, the id column is data[offset + 2 .. offset + 5] and the attribute column starts at offset
     * + 18.
     */
    private int readAFrameData(int offset, byte[] data) {
        int offset2 = offset + 1;
        int l = data[offset];
        if (l < 0) {
            l += 256;
        }
        int offset3 = offset2 + 1;
        int h = data[offset2];
        if (h < 0) {
            h += 256;
        }
        short nFrames = (short) ((h << 8) + l);
        if (0 != 0) {
            Debug.logText(new StringBuffer().append("nAFrames = ").append(nFrames).toString());
        }
        if (nFrames > 0) {
            if (0 != 0) {
                this.aFrameTable = new byte[(nFrames * 5)];
                offset3 = copyStrided(data, offset3, this.aFrameTable, nFrames, 0, 5);
                int offset4 = copyStrided(data, offset3, this.aFrameTable, nFrames, 1, 5);
                int offset5 = copyStrided(data, offset4, this.aFrameTable, nFrames, 2, 5);
                int offset6 = copyStrided(data, offset5, this.aFrameTable, nFrames, 3, 5);
                offset3 = copyStrided(data, offset6, this.aFrameTable, nFrames, 4, 5);
            } else {
                if (0 != 0 || (0 != 0 && (flags & 2097152) != 0)) {
                    this.frameIds = new short[nFrames];
                } else {
                    this.frameIdsBytes = new byte[nFrames];
                }
                this.aFrameValues = new byte[nFrames];
                if (0 != 0) {
                    this.frameDeltaA = new short[nFrames];
                    this.frameDeltaB = new short[nFrames];
                } else {
                    this.frameDeltaABytes = new byte[nFrames];
                    this.frameDeltaBBytes = new byte[nFrames];
                }
                this.frameModuleFlags = new byte[nFrames];
                // This test is always true and 0 != 0 is false, so ids are copied as bytes into
                // frameIdsBytes whatever flags bit 2097152 holds.
                if (0 == 0 && 0 == 0 || (flags & 2097152) == 0) {
                    if (0 != 0) {
                        offset3 = readShorts(data, offset3, this.frameIds, 0, nFrames, true, true);
                    } else {
                        System.arraycopy(data, offset3, this.frameIdsBytes, 0, nFrames);
                        offset3 += nFrames;
                    }
                } else {
                    offset3 = readShorts(data, offset3, this.frameIds, 0, nFrames, false, false);
                }
                System.arraycopy(data, offset3, this.aFrameValues, 0, nFrames);
                offset3 += nFrames;
                if (0 != 0) {
                    if (1 != 0 && (flags & 262144) == 0) {
                        offset3 = readShorts(data, readShorts(data, offset3, this.frameDeltaA, 0, nFrames, true, false), this.frameDeltaB, 0, nFrames, true, false);
                    } else {
                        offset3 = readShorts(data, readShorts(data, offset3, this.frameDeltaA, 0, nFrames, false, false), this.frameDeltaB, 0, nFrames, false, false);
                    }
                } else {
                    System.arraycopy(data, offset3, this.frameDeltaABytes, 0, nFrames);
                    offset3 += nFrames;
                    System.arraycopy(data, offset3, this.frameDeltaBBytes, 0, nFrames);
                    offset3 += nFrames;
                }
                // The attribute column is last, so its start depends on both delta columns having
                // advanced the offset by n each.
                System.arraycopy(data, offset3, this.frameModuleFlags, 0, nFrames);
                offset3 += nFrames;
            }
        }
        return offset3;
    }

    /**
     * Column counterpart of readAnimations: after the count, n flag bytes are copied into
     * animFlags in one block, then readShorts fills animOffsets with n 16-bit values. Both readers
     * allocate the same two arrays, so whichever runs last defines them.
     */
    private int readAnimOffsets(int offset, byte[] data) {
        int offset2 = offset + 1;
        int l = data[offset];
        if (l < 0) {
            l += 256;
        }
        int offset3 = offset2 + 1;
        int h = data[offset2];
        if (h < 0) {
            h += 256;
        }
        short nAnims2 = (short) ((h << 8) + l);
        if (0 != 0) {
            Debug.logText(new StringBuffer().append("nAnims = ").append(nAnims2).toString());
        }
        if (nAnims2 > 0) {
            if (0 == 0 && (0 == 0 || (flags & 524288) == 0)) {
                this.animFlags = new byte[nAnims2];
            } else {
                this.animIds = new short[nAnims2];
            }
            this.animOffsets = new short[nAnims2];
            // This test is always true, so the flag column is a plain byte copy and the readShorts
            // call into animIds is not reached on this path.
            if (0 == 0 && (0 == 0 || (flags & 524288) == 0)) {
                if (0 != 0) {
                    offset3 = readShorts(data, offset3, this.animIds, 0, nAnims2, true, true);
                } else {
                    System.arraycopy(data, offset3, this.animFlags, 0, nAnims2);
                    offset3 += nAnims2;
                }
            } else {
                offset3 = readShorts(data, offset3, this.animIds, 0, nAnims2, false, false);
            }
            if (0 != 0) {
                short sum = 0;
                for (int i = 0; i < nAnims2; i++) {
                    this.animOffsets[i] = sum;
                    sum = (short) (sum + getCharWidth(i));
                }
            } else {
                offset3 = readShorts(data, offset3, this.animOffsets, 0, nAnims2, false, false);
            }
        }
        return offset3;
    }
    /**
     * Shared 256-int buffer that getCachedFrameRgb returns; each call overwrites it, so a caller
     * must use the result before the next call.
     */
    static int[] frameImageTemp;
    private static int keyPressedMaskA;
    byte[][] paletteIndexImages;
    int[][][] rgbFrameCache;
    BackBuffer[][][] frameImageCache;
    byte[][][] frameByteCache;
    byte[][] paletteIndexFrameCache;
    /**
     * Bit 1 makes drawFrame try RGB data before an image, and bit 4 asks load to cache frame
     * bounds as shorts.
     */
    /**
     * Bit 1 sends bitmap modules through int pixel arrays drawn by drawRgbBlock instead of through
     * images; bit 8 is reported through Debug.checkCondition.
     */
    /**
     * Bit 1 selects int arrays in intCache2 over BackBuffer objects in cacheSlots; bit 4 selects
     * the short frame bounds.
     */
	/**
	 * Bit 1 selects intCache2 (set) or cacheSlots (clear) in the build, count and clear methods;
	 * bit 4 is toggled by setForceShortFrameRc.
	 */
    /**
     * Bit 0 decides whether cachePut stores into cacheSlots (bit clear) or copies into intCache2
     * (bit set).
     */
    /**
     * Bit 0 picks the cache kind in ensureCacheSlot: clear gives BackBuffer rows, set gives
     * int-array rows.
     */
    int cacheFlags;
    /**
     * Per-palette pixel arrays. The atlas pixel route draws slot 0 whole, and the per-module route
     * uses slot moduleId as ready pixels, which skips decodeImageInt.
     */
    /**
     * Indexed [cache index][slot]; used by cachePalette when cacheFlags bit 1 is set.
     */
    /**
     * Decoded ARGB pixels per [palette][module], filled by loadRawData.
     */
    int[][][] intCache2;
    
    /**
     * The parameter module is a byte cursor into aData, not a module index, and the return value
     * is the cursor just past the data read. After the format word and the skipped word, an
     * optional palette-count byte follows when flag 0x40000000 is set; then, for every palette and
     * every module, there is a 4-byte little-endian byte length followed by the pixel bytes.
     */
    private int loadRawData(int module, byte[] aData)
    {
        if((flags&0x20000000)!=0)
			Debug.checkCondition(false, "LoadData_useRAW: loading RAW Image data for sprite, SINGLE IMAGE not supported currently!");
		short width,height;
		// the first value is the pixel format, the second one is read but not used
		width = (short)((aData[module++] & 0xFF) + ((aData[module++] & 0xFF)<<8));
		height = (short)((aData[module++] & 0xFF) + ((aData[module++] & 0xFF)<<8));
        
        boolean debug = false;
		if(debug)
			Debug.logText("LoadData_useRaw: Loading RAW Module Images");
		
		if((flags & 0x40000000)!=0)
		{
			paletteCount = aData[module++];
			if(debug)
				Debug.logText("LoadData_useRaw: Loading RAW Module Images with "+paletteCount+" images (aka palettes)");
		}
		else
			paletteCount = 1;

		// An existing intCache2 is kept and only its null slots are allocated, so a second load
		// refills the same arrays.
		if(intCache2==null)
			intCache2 = new int[paletteCount][][];
		
		// The format sets the starting alpha flags. 8888 data is assumed to carry alpha; the other
		// formats start false and are raised pixel by pixel below. An unknown format leaves both
		// flags as they were.
		if(width==(short)0x8888)
		{
			hasAlpha = hasPartialAlpha = true;
			if(debug)
				Debug.logText("LoadData_useRaw: Pixel Format is 8888");
		}
		else
			if(width==(short)0x8808)
			{
				hasAlpha = hasPartialAlpha = false;
				if(debug)
					Debug.logText("LoadData_useRaw: Pixel Format is 0888");
			}
			else
				if(width==(short)0x4444)
				{
					hasAlpha = hasPartialAlpha = false;
					if(debug)
						Debug.logText("LoadData_useRaw: Pixel Format is 4444");
				}
		
		int bufferSize = 0;
		for(int i=0; i<paletteCount; i++)
		{
			if(intCache2[i]==null)
				intCache2[i] = new int[moduleCount][];
			for(int j=0; j<moduleCount; j++)
			{
				// The length is counted in bytes; the pixel count is this length divided by the
				// bytes per pixel of the format.
				bufferSize = (aData[module++] & 0xFF) + ((aData[module++] & 0xFF)<<8) + ((aData[module++] & 0xFF)<<16) + ((aData[module++] & 0xFF)<<24);
				int[] tmp = new int[bufferSize];
				if(width==(short)0x8888)
				{
					for(int k=0, q=bufferSize>>2; k<q; k++)
					{
						// 8888 bytes are stored in A, R, G, B order.
						tmp[k] = ((aData[module++] & 0xFF)<<24) + ((aData[module++] & 0xFF)<<16) + ((aData[module++] & 0xFF)<<8) + (aData[module++] & 0xFF);
						// A pixel whose color is 0xFF00FF keeps that color with alpha cleared to
						// zero, so it draws as transparent.
						if((tmp[k]&0xFFFFFF)==0xFF00FF)
							tmp[k] = 0xFF00FF;
					}
				}
				else
					if(width==(short)0x8808)
					{
						for(int k=0, q=bufferSize/3; k<q; k++)
						{
							// 0888 pixels get full alpha added; only the 0xFF00FF key color below
							// becomes transparent.
							tmp[k] = 0xff000000 + ((aData[module++] & 0xFF)<<16) +	((aData[module++] & 0xFF)<<8) + (aData[module++] & 0xFF);
							if((tmp[k]&0xFFFFFF)==0xFF00FF)
							{
								tmp[k] = 0xFF00FF;
								hasAlpha = true;
							}
						}
					}
					else
						if(width==(short)0x4444)
						{
							for(int k=0, q=bufferSize>>1; k<q; k++)
							{
								// each 4-bit channel is widened to 8 bits by repeating it
								int tmAux2 = (aData[module] & 0xF0) | ((aData[module]>>4) & 0xF);
								int R = ((aData[module] & 0xF) << 4) | (aData[module] & 0xF);
								int G = (aData[module+1] & 0xF0) | ((aData[module+1]>>4) & 0xF);
								int B = ((aData[module+1] & 0xF) << 4) | (aData[module+1] & 0xF);
								module += 2;
								// Example: bytes 0xF3,0x6C give alpha 0xFF, R 0x33, G 0x66 and B
								// 0xCC, so the pixel is 0xFF3366CC.
								tmp[k] = R<<16 | tmAux2<<24 | G<<8 | B;
								
								if((tmp[k]&0xFFFFFF)==0xFF00FF)
								{
									tmp[k] = 0xFF00FF;
									hasAlpha = true;
								}
								
								// Any alpha below 0xFF marks the sprite as having alpha; only
								// values strictly between 0 and 0xFF also mark it as having
								// partial alpha.
								if(tmAux2!=0xFF)
								{
									hasAlpha = true;
									if(tmAux2!=0)
										hasPartialAlpha = true;
								}
							}
						}
						else
							Debug.logText("LoadData_useRaw: Unknown Pixel Format: 0x" + Integer.toHexString(width));
				
				intCache2[i][j] = tmp;
			}
		}
		
		return module;
    }
    
    /**
     * Returns the aFrameValues entry for the index-th module of the frame as an unsigned
     * value from 0 to 255.
     */
    public final int getModuleId(int frame, int index)
	{
        if(false)
		{
			return aFrameTable[ (animOffsets[frame]+index)*5 + 1] & 0xFF;
		}
        else
		{
			return aFrameValues[ animOffsets[frame]+index ] & 0xFF;
		}
	}
    
    /**
     * The taken branch returns charModules at moduleStart[frame]+index as an unsigned value from 0
     * to 255.
     */
    int getModuleIndex(int frame, int index)
	{
		int id, type=0;
		if(true)
		{
			int pos = moduleStart[frame]+index;
			type = moduleFlags[pos] & 0xFF;
			if(false && ((flags & 0x100000)!=0))
				id = charModules16[pos];
			else
				id = charModules[pos] & 0xFF;
		}
		else
		{
			int pos = (moduleStart[frame]+index) << 2;
			type = moduleData2[pos+3] & 0xFF;
			id = moduleData2[pos] & 0xFF;
		}
		if(false && ((flags & 0x100000)!=0))
			id |= (type & 0xC0) << 2;
		return id;
	}
    
    /**
     * Delegates to getFlagsA with the flat entry position moduleStart[frame]+index; getModuleAttrB
     * does the same with getFlagsB.
     */
    final int getModuleAttrA(int frame, int index)
	{
		int a;
		if(true)
			a = getFlagsA(moduleStart[frame]+index);
		else
		{
			int pos = (moduleStart[frame]+index) << 2;
			a = moduleData2[pos+1];
		}
		
		return a;
	}
    
    final int getModuleAttrB(int frame, int index)
	{
		int a;
		if(true)
			a = getFlagsB(moduleStart[frame]+index);
		else
		{
			int pos = (moduleStart[frame]+index) << 2;
			a = moduleData2[pos+2];
		}
		
		return a;
	}
    
    /**
     * The taken branch returns frameIdsBytes at animOffsets[frame]+index as an unsigned value
     * from 0 to 255.
     */
    int getPixelValue(int frame, int index)
	{
        if(false)
		{
			int base = (animOffsets[frame]+index)*5;
			int id = aFrameTable[base]&0xff;
			if(false)
				id |= ((aFrameTable[base+4]&0xC0)<<2);
			
			return id;
		}
        else
		{
			int base = animOffsets[frame]+index;
			int id;
			if(false && ((flags & 0x200000)!=0))
				id = frameIds[base];
			else
				id = frameIdsBytes[base] & 0xFF;

			if(false && ((flags & 0x200000)!=0))
			{
				int aux = (frameModuleFlags[base]&0xC0)<<2;
				id |= aux;
			}
			return id;
		}
	}
    
    /**
     * Counts the frame's entries whose flag bit 0x10 is clear and whose id gives getKerning 5. A
     * verbose_moduleIndex of -1 counts all of them; any other value counts only entries with that
     * id. Example: three qualifying entries with ids 7, 7 and 9 give 2 for argument 7 and 3 for
     * argument -1.
     */
    public int countFrameMarkers(int frame, int verbose_moduleIndex)
	{
		int cnt = 0;
		if(false)
		{
			Debug.checkCondition(false, "GetNumFrameMarkers: can't set sprite_disableModuleType_Marker if you want to use this functionality");
			return cnt;
		}
		// getCharLimit gives the number of entries scanned, starting at moduleStart[frame].
		int ulim = getCharLimit(frame);
        for(int i=0; i<ulim; ++i)
		{
			int flag;
			int val;
			if(true)
			{
                flag = moduleFlags[moduleStart[frame]+i] & 0xFF;
                if(false && ((flags & 0x100000)!=0))
                    val = charModules16[moduleStart[frame]+i];
                else
                    val = charModules[moduleStart[frame]+i] & 0xFF;
			}
			else
			{
				int pos = (moduleStart[frame]+i)<<2;
				flag = moduleData2[pos+3] & 0xFF;
				val = moduleData2[pos] &0xFF;
			}
			if(false && ((flags & 0x100000)!=0))
				val |= ((flag&0xC0)<<2);
			
			// visible modules of the marker type, optionally only those with the given id
			if( (flag & 0x10)==0 && getKerning(val)==5 )
			{
				if((verbose_moduleIndex==-1) || (verbose_moduleIndex==(true ? val : -1)))
					++cnt;
			}
		}
		return cnt;
	}
    
    /**
     * Fills paletteIndexImages with one byte per pixel for modules module through lastModule. Each
     * module is decoded while palette 0 maps every index to itself, so the decoded ints are the
     * palette indices themselves.
     */
    void buildPaletteIndexCache(int module, int lastModule)
	{
		if(true)
			Debug.checkCondition(false, "BuildPaletteIndexCacheImages: you must enable sprite_usePaletteIndexCache to use this.");
		if(module<0)
			Debug.checkCondition(false, "BuildPaletteIndexCacheImages: Module index is " + module + ", it can't be negative!");
		if(moduleCount!=0)
		{
			// A lastModule of -1 means up to the last module.
			if(lastModule==-1)
				lastModule = moduleCount-1;
			if(paletteIndexImages==null)
				paletteIndexImages = new byte[moduleCount][];
				
			// The value from getCurrentFrame is saved, palette 0 is selected for decoding, and the
			// saved value is passed back to setCurrentPalette after the loop.
			int pm = getCurrentFrame();
			setCurrentPalette(0);
			
			// palette 0 is temporarily replaced by an identity palette so that decoded pixels are palette indices
			int [] old1;
			short[] old2;
			if(false)
			{
				old2 = new short[colorCount];
				short[] palette = palettes16[0];
				System.arraycopy(palette, 0, old2, 0, colorCount);
				for(int c=colorCount; --c>=0;)
					palette[c] = (short)c;
				old1 = null;
			}
			else
			{
				// The original colors are copied aside before the identity table overwrites them.
				// If decodeImageInt throws, nothing restores them, and palette 0 stays an identity
				// table.
				old1 = new int[colorCount];
				int[] palette = intCache[0];
				System.arraycopy(palette, 0, old1, 0, colorCount);
				for(int c=colorCount; --c>=0;)
					palette[c] = c;
				old2 = null;
			}
			
			for(;module<=lastModule;module++)
			{	
				if(false && frameEnabled!=null && frameEnabled[module]==0)
					continue;
				// Only modules for which getKerning returns 0 are converted; the rest keep a null
				// or previous buffer.
				if(getKerning(module)!=0)
					continue;
				int w = getTexU(module);
				int h = getHeight2(module);
				int s = w*h;
				
				// A buffer that already exists is reused, so it must still match
				// getTexU(module)*getHeight2(module).
				if(paletteIndexImages[module]==null)
					paletteIndexImages[module] = new byte[s];
				
				int[] src = decodeImageInt(module);
				byte pal[] = paletteIndexImages[module];
				if(false)
				{
					for(int i=w; --i>=0;)
						for(int j=i,h2=h; --h2>=0;)
						{
							pal[--s] = (byte)src[j];
							j += w;
						}
				}
				else
				{
					// The cast keeps the low 8 bits, which holds the index only for palettes of at
					// most 256 colors.
					for(int i=s; --i>=0;)
						pal[i] = (byte)src[i];
				}
			}
			// Restoring the selection and then palette 0 must come after the whole loop, because
			// every decode above relies on the identity table.
			setCurrentPalette(pm);
			
			if(false)
				System.arraycopy(old2, 0, palettes16[0], 0, colorCount);
			else
				System.arraycopy(old1, 0, intCache[0], 0, colorCount);
		}
	}

    
    /**
     * Returns 0 for every frame and transform value.
     */
    int getFrameOffsetX(int frameIndex, int br)
	{
		if(true)
			return 0;
		int ox = true ? modulePosB[frameIndex] : _fpModMSizesC8[frameIndex];
		if ((br & 7) > 3)
			ox = true ? flippedOffsetsX16[frameIndex] : _fpModMOffsetsC8[frameIndex];
		if(ox < 0)
			ox += 255;
				
		if (false && Debug.hasFlag(11))
			ox = ox*Debug.getModuleSlotB()/100;
		return ox;
	}
    
    /**
     * Returns null when there is no RGB cache or no cache for palette idx; otherwise returns the
     * frame's entry, which may itself be null.
     */
    int[] getRgbFrame(int frame, int idx)
	{
		if ((rgbFrameCache == null) || (rgbFrameCache[idx] == null))
			return null;
		return rgbFrameCache[idx][frame];
	}
    
    /**
     * The middle index is getFrameIndex()+1, so slot 0 belongs to a getFrameIndex of -1; for
     * example, a value of 2 reads slot 3.
     */
    BackBuffer getFrameImage(int frameIndex, int idx)
	{
		if((frameImageCache != null) && (frameImageCache[idx] != null))
		{
			int imageCacheArrIdx = getFrameIndex()+1;
            if(imageCacheArrIdx >= frameImageCache[idx].length)
				Debug.checkCondition(false, "GetFrameImage: module map "+(imageCacheArrIdx-1)+" was not loaded the first time that was cached a frame for this sprite");
			return frameImageCache[idx][imageCacheArrIdx][frameIndex];
		}
		return null;
	}
    
    /**
     * True when any of the image, RGB or byte caches holds an entry for this frame under palette
     * idx; the image cache uses the same getFrameIndex()+1 slot as getFrameImage.
     */
    final boolean isFrameCached(int frameIndex, int idx)
	{
		int imageCacheArrIdx = getFrameIndex()+1;
		if((frameImageCache!=null) && (frameImageCache[idx]!=null) && imageCacheArrIdx>=frameImageCache[idx].length)
			Debug.checkCondition(false, "IsFrameCached: module map "+(imageCacheArrIdx-1)+" was not loaded the first time that was cached a frame for this sprite");
		if(false && ((cacheFlags&8)!=0))
		{
			return paletteIndexFrameCache != null && paletteIndexFrameCache[frameIndex] != null;
		}
		return (frameImageCache!=null && frameImageCache[idx]!=null && frameImageCache[idx][imageCacheArrIdx][frameIndex]!=null) || 
			   (rgbFrameCache!=null && rgbFrameCache[idx]!=null && rgbFrameCache[idx][frameIndex]!=null) ||
			   (frameByteCache!=null && frameByteCache[idx]!=null && frameByteCache[idx][frameIndex]!=null);
	}
    
    /**
     * Expands the frame's cached palette indices through intCache[idx] into frameImageTemp. The
     * frame can hold at most 256 pixels: 16x16 fits, but 16x17 trips the assertion. Entries past
     * the frame's length keep whatever an earlier call left there.
     */
    int[] getCachedFrameRgb(int frameIndex, int idx)
	{
		if(frameIndex<0)
			Debug.checkCondition(false, "GetPalIndexCachedFrameRGB: frame "+frameIndex+" should not be negative.");
		if(idx<0)
			Debug.checkCondition(false, "GetPalIndexCachedFrameRGB: palette index "+idx+" should not be negative.");
		if(true)
			Debug.checkCondition(false, "GetPalIndexCachedFrameRGB: you must enable sprite_usePaletteIndexCache to use this.");
		byte[] pal = paletteIndexFrameCache[frameIndex];
		int len = pal.length;
		if(frameImageTemp==null)
			frameImageTemp = new int[256];
		if(getFrameWidth(frameIndex)*getFrameHeight(frameIndex) > 256)
			Debug.checkCondition(false, "GetPalIndexCachedFrameRGB: Frame WxH > _frame_image_temp.length ("+getFrameWidth(frameIndex)+" x "+getFrameHeight(frameIndex)+" = "+(getFrameWidth(frameIndex)*getFrameHeight(frameIndex))+" > "+frameImageTemp.length+")! Either decrease frame size or increase GLLibConfig.sprite_tmpFrameBufferSize!");
		int[] argb = frameImageTemp;
		if(false)
		{
			short[] paletta = palettes16[idx];
			// A 4444 entry widens to ARGB by repeating each nibble, as the palette load does.
			while(--len>=0)
			{
				int pixel16 = paletta[pal[len]&0xff];
				argb[len] = pixel16 & 0xf | ((0xf000 & pixel16) << 16 | (0xf000 & pixel16) << 12 | (pixel16 & 0xf00) << 12 | (pixel16 & 0xf00) << 8 | (pixel16 & 0xf0) << 8 | (pixel16 & 0xf0) << 4 | (pixel16 & 0xf) << 4);
			}
		}
		else
		{
			int[] paletta = intCache[idx];
			// The mask makes the signed byte a palette index from 0 to 255.
			while(--len>=0)
				argb[len] = paletta[pal[len]&0xff];
		}
		return argb;
	}
    
    /**
     * Applies the palette using the alpha flags currently recorded for the sprite.
     */
    void applyPaletteDefault(int idx1, int idx2)
	{
		applyPalette(idx1, idx2, hasAlpha, hasPartialAlpha);
	}
    
    void modifyPaletteAlpha(int idx1, int idx2)
	{
		if(idx1<0)
			Debug.checkCondition(false, "ModifyPaletteAlphaUsingAltPalette: trying to modify palette of negative index!");
		if(idx1>=paletteCount)
			Debug.checkCondition(false, "ModifyPaletteAlphaUsingAltPalette: trying to modify palette which is out-of-range: "+idx1);
		if(idx2<0)
			Debug.checkCondition(false, "ModifyPaletteAlphaUsingAltPalette: trying to use alpha palette of negative index!");
		if(idx2>=paletteCount)
			Debug.checkCondition(false, "ModifyPaletteAlphaUsingAltPalette: trying to use alpha palette which is out-of-range: "+idx2);
		hasAlpha = true;
		hasPartialAlpha = true;
		
		// the alpha of each color is taken from the red channel of the alternate palette
		if(false)
		{
			for(int i=0;i<palettes16[idx1].length;i++)
				if( (palettes16[idx1][i]&0xFFF) != 0xF0F && (palettes16[idx1][i]>>12)!= 0)
				{
					palettes16[idx1][i] &= 0xFFF;
					palettes16[idx1][i] |= ((short) ((palettes16[idx2][i] & 0xF00)<<4));
				}
		}
		else
		{
			// Colors are taken position by position, so palette idx2 must be at least as long as
			// idx1. Example: 0xFF123456 with an alternate color of 0xFF800000 becomes 0x80123456.
			// The key color and colors whose alpha is already zero are left as they are.
			for(int i=0;i<intCache[idx1].length;i++)
				if( (intCache[idx1][i]&0xFFFFFF) != 0xFF00FF && (intCache[idx1][i]>>24)!= 0)
				{
					intCache[idx1][i] &= 0xFFFFFF;
					intCache[idx1][i] |= ((intCache[idx2][i] & 0x00FF0000)<<8);
				}
		}

	}
	
	/**
	 * The taken path always paints through paintFrame2.
	 */
	public final void paintFrame(Graphics g, int frameIndex, int x, int y, int br, int s_x, int s_y)
    {
            paintFrame2(g, frameIndex, x, y, br, s_x, s_y);
    }
	
	/**
	 * Paints one module entry of a frame. It reads the entry's frame id, offset and low four
	 * transform bits, then combines them with the caller's transform br.
	 */
	public void paintFrameAt(Graphics g, int frameIndex, int animModuleIndex, int x, int y, int br, int s_x, int s_y)
	{
		if(true)
		{
			int i = animOffsets[frameIndex]+animModuleIndex;
			int frameModule;
			if(false && ((flags & 0x200000)!=0))
				frameModule = frameIds[i];
			else
				frameModule = frameIdsBytes[i] & 0xFF;

			if(false && ((flags & 0x200000)!=0))
			{
				int tmp = (frameModuleFlags[i] & 0xC0)<<2;
				frameModule |= tmp;
			}
			int dx = getOffsetX(i);
			int dy = getOffsetY(i);
			int br2 = (frameModuleFlags[i] & 0xF);
			
			// A horizontal flip mirrors dx and maps the entry's low three transform bits through
			// flipXMap, keeping bit 3.
			if ((br & 1) != 0)
			{
				br2 = (br2&~0x7) | flipXMap[br2&0x7];
				dx = -dx;
			}
			if ((br & 2) != 0)
			{
				br2 = (br2&~0x7) | flipYMap[br2&0x7];
				dy = -dy;
			}
			// Rotation runs after both flips and turns the offset a quarter turn, for example
			// (3,5) to (-5,3), so changing the order changes where entries land.
			if ((br & 4) != 0)
			{
				br2 = (br2&~0x7) | rotateInverseTable[br2&0x7];
				int t = dx;
				dx = -dy;
				dy = t;
			}
			
			if (false && Debug.hasFlag(11))
			{
				int val = Debug.getModuleSlotA();
				int val2 = Debug.getModuleSlotB();
				dx = dx*val/100;
				dy = dy*val2/100;
			}
			
			// The entry's id is used as a frame index, so this paints a nested frame at the
			// transformed position.
			paintFrame(g, frameModule, x+dx, y+dy, br2, s_x, s_y);
		}
		else
		{
            if(false)
			{
				int i = (animOffsets[frameIndex]+animModuleIndex)*5;
				int frameModule = aFrameTable[i] & 0xFF;
				if(false)
					frameModule |= ((aFrameTable[i+4] & 0xC0)<<2);
				
				int dx;
				int dy;
				
				if(true)
				{
					if ((br & 1) != 0)
						dx = s_x + aFrameTable[i+2];
					else
						dx = s_x - aFrameTable[i+2];
					if ((br & 2) != 0)
						dy = s_y + aFrameTable[i+3];
					else
						dy = s_y - aFrameTable[i+3];
				}
				else
				{
					dx = s_x - aFrameTable[i+2];
					dy = s_y - aFrameTable[i+3];
				}
				
				x -= dx;
				y -= dy;
				br ^= (aFrameTable[i+4] & 0xF);
				paintFrame(g, frameModule, x, y, br, dx, dy);
			}
			else
			{
				int i = animOffsets[frameIndex]+animModuleIndex;
				int frameModule;
				if(false && ((flags & 0x200000)!=0))
					frameModule = frameIds[i];
				else
					frameModule = frameIdsBytes[i] & 0xFF;
				if(false && ((flags & 0x200000)!=0))
				{
					int tmp = (frameModuleFlags[i] & 0xC0)<<2;
					frameModule |= tmp;
				}
				int dx;
				int dy;
				
				if(true)
				{
					if ((br & 1) != 0)
						dx = s_x + getOffsetX(i);
					else
						dx = s_x - getOffsetX(i);
					if ((br & 2) != 0)
						dy=s_y + getOffsetY(i);
					else
						dy = s_y - getOffsetY(i);
				}
				else
				{
					dx = s_x - getOffsetX(i);
					dy = s_y - getOffsetY(i);
				}
				
				x -= dx;
				y -= dy;
				br ^= (frameModuleFlags[i] & 0xF);
				paintFrame(g, frameModule, x, y, br, dx, dy);
			}
		}
	}
    
    /**
     * Draws with align set to true.
     */
    public void drawText(Graphics g, String text, int x, int y, int alignment)
	{
		drawTextAligned(g, text, x, y, alignment, true);
	}
    
    /**
     * Forwards to drawString with null in the third argument and true as the last one.
     */
    public void drawTextAligned(Graphics g, String text, int x, int y, int alignment, boolean align)
	{
		drawString(g, text, null, x, y, alignment, align, true);
	}

    static int savedY;
    public static int maxWidth;
    public static int maxHeight;
    public static int shiftX;
    public static int shiftY;
    private static boolean skipCharEnabled;
    private static char skipChar;

    /**
     * Takes palette colours and supplies character advances once charMapBuilt is true.
     */
    private BitmapFont2 font;
    private int textStart;
    private int textLimit;
    private int baseOffset;
    /**
     * setCharMap returns immediately while this is true.
     */
    /**
     * When true, text goes through font and fontPalettes instead of charMap2 lookups.
     */
    private boolean charMapBuilt = false;
    private int glyphStepY = 0;

    boolean underline = false;
    boolean bold = false;

    byte[] charMap = BitmapFont.defaultBytes;
	/**
	 * A negative value leaves the getScaled accessors returning their stored metrics unscaled.
	 */
    private int fontScale = -1;

    void drawString(Graphics graphics, String text, char[] chars, int x, int y, int anchor, boolean restorePalette, boolean forceMeasure) {
        Debug.beginNamedEvent("DrawString");
        if (text != null || chars != null) {
            int screenY;
            if (true) {
                if (false && fontScale >= 0) {
                    screenY = (baseOffset * fontScale >> 8) + y;
                } else {
                    screenY = baseOffset + y;
                    if (false && countEnabled) {
                        x -= getModuleAttrA(0, 0);
                    }
                }
            } else {
                if (false && (!false || !true)) {
                    Debug.checkCondition(false,
                            "DrawString. Configuration flags sprite_useOperationRecord and sprite_useOperationRect must be enabled when using sprite_fontUseOneFramePerLetter");
                }
                if (false) {
                    screenY = y - moduleData2[2];
                } else {
                    screenY = y - getFlagsB(0);
                }
            }
            boolean isString = text != null;
            if (forceMeasure) {
                measureText(text, chars);
            }
            if ((anchor & 0x2b) != 0) {
                if (!forceMeasure) {
                    measureText(text, chars);
                }
                if (false && true && countEnabled || false && true && glyphStepY != 0) {
                    if ((anchor & 8) != 0) {
                        x -= shiftX;
                        screenY += shiftY;
                    } else if ((anchor & 1) != 0) {
                        x -= shiftX >> 1;
                        screenY += shiftY >> 1;
                    }
                    if ((anchor & 0x20) != 0) {
                        x -= maxWidth - shiftX;
                        screenY -= maxHeight - Math.abs(shiftY);
                    } else if ((anchor & 2) != 0) {
                        x -= (maxWidth - shiftX) >> 1;
                        screenY -= (maxHeight - Math.abs(shiftY)) >> 1;
                    }
                } else {
                    if ((anchor & 8) != 0) {
                        x -= maxWidth;
                    } else if ((anchor & 1) != 0) {
                        x -= maxWidth >> 1;
                    }
                    if ((anchor & 0x20) != 0) {
                        screenY -= maxHeight;
                    } else if ((anchor & 2) != 0) {
                        screenY -= maxHeight >> 1;
                    }
                }
            }
            if (restorePalette) {
                savedY = currentFrame;
            }
            int index = rangeStart >= 0 ? rangeStart : 0;
            int length;
            if (isString) {
                length = rangeEnd >= 0 ? rangeEnd : text.length();
            } else {
                length = rangeEnd >= 0 ? rangeEnd : chars.length;
            }
            int end = charLimit >= 0 && length > charLimit ? charLimit : length;
            int penY = screenY;
            int lineX = x;
            for (; index < end; index++) {
                char ch = isString ? text.charAt(index) : chars[index];
                if (true && ch == '\\') {
                    // escape: '_' toggles underline, '^' toggles bold, a digit selects a palette
                    index++;
                    if (!false) {
                        char code = isString ? text.charAt(index) : chars[index];
                        if (code == '_') {
                            if (!false) {
                                underline = !underline;
                            }
                        } else if (code == '^') {
                            if (!false) {
                                bold = !bold;
                            }
                        } else {
                            setCurrentPalette((code & 0xff) - 48);
                        }
                    }
                } else if ((false || !charMapBuilt || ch != ignoredChar) && (!false || ch != ignoredChar)) {
                    int charWidth;
                    if (ch > ' ') {
                        if (false && skipCharEnabled && ch == skipChar) {
                            continue;
                        }
                        if (true) {
                            charWidth = mapChar(ch);
                        } else {
                            if (false && charMap == null) {
                                Debug.logText("ERROR: _pMapChar is null !!!");
                            }
                            charWidth = charMap[ch] & 0xff;
                        }
                    } else {
                        if (ch == ' ') {
                            if (underline) {
                                if (true) {
                                    if (true && charMapBuilt) {
                                        int underlineX = ((getScaledLineHeight() - getCharWidth2(95)) >> 1) + x;
                                        font.drawGlyph(graphics, '_', underlineX, penY);
                                    } else {
                                        int underscore = mapChar(95);
                                        paintFrame(graphics, underscore, x + ((getScaledLineHeight() - getCharWidth2(underscore)) >> 1), penY, 0, 0, 0);
                                    }
                                } else if (false) {
                                    int underscore = charMap[95] & 0xff;
                                    int underlineX = x + ((getScaledLineHeight() - getCharWidth2(underscore)) >> 1);
                                    if (true && charMapBuilt) {
                                        font.drawGlyph(graphics, '_', underlineX, penY);
                                    } else {
                                        paintFrame(graphics, underscore, underlineX, penY, 0, 0, 0);
                                    }
                                } else {
                                    int underscore = charMap[95] & 0xff;
                                    if (true && charMapBuilt) {
                                        int underlineX = ((getScaledLineHeight() - getCharWidth2(95)) >> 1) + x;
                                        font.drawGlyph(graphics, '_', underlineX, penY);
                                    } else {
                                        paintModule(graphics, 0, underscore, x + ((getScaledLineHeight() - getCharWidth2(underscore)) >> 1), penY, 0, 0, 0);
                                    }
                                }
                            }
                            x = getScaledLineHeight() + x;
                            if (false && countEnabled) {
                                penY = getCharHeight(mapChar(ch)) + penY;
                                continue;
                            }
                            if (false && glyphStepY != 0) {
                                penY = glyphStepY + penY;
                            }
                            continue;
                        }
                        if (ch == '\n') {
                            if (false && countEnabled || false && glyphStepY != 0) {
                                if (false && countEnabled) {
                                    x = getSpan() + lineX;
                                } else {
                                    x = lineX;
                                }
                                screenY = getScaledUnit() + screenY + getScaledWidth();
                                penY = screenY;
                                lineX = x;
                                continue;
                            }
                            penY = getScaledUnit() + getScaledWidth() + penY;
                            x = lineX;
                            continue;
                        }
                        if (ch == '\u0001') {
                            // next char selects a palette, 0xff restores the saved one
                            index++;
                            char code = isString ? text.charAt(index) : chars[index];
                            if (code < paletteCount) {
                                setCurrentPalette(code);
                            }
                            if (code == '\u00ff') {
                                currentFrame = savedY;
                            }
                            continue;
                        }
                        if (ch != '\u0002') {
                            continue;
                        }
                        // next char is a raw glyph index
                        index++;
                        charWidth = isString ? (int) text.charAt(index) : (int) chars[index];
                    }
                    if ((false || !charMapBuilt) && false) {
                        if (true) {
                            if (charWidth > getModuleDataSize()) {
                                Debug.logText(new StringBuffer().append("Character not available: c = ").append(charWidth).toString());
                                charWidth = 0;
                            }
                        } else if (charWidth >= getCharLimit(0)) {
                            Debug.logText(new StringBuffer().append("Character not available: c = ").append(charWidth).toString());
                            charWidth = 0;
                        }
                    }
                    if (true) {
                        if (true && charMapBuilt) {
                            font.drawGlyph(graphics, isString ? text.charAt(index) : chars[index], x, penY);
                        } else {
                            paintFrame(graphics, charWidth, x, penY, 0, 0, 0);
                        }
                        if (underline) {
                            if (true && charMapBuilt) {
                                int underlineX = ((getCharWidth2(isString ? (int) text.charAt(index) : (int) chars[index]) - getCharWidth2(95)) >> 1) + x;
                                font.drawGlyph(graphics, '_', underlineX, penY);
                            } else {
                                int underscore = mapChar(95);
                                paintFrame(graphics, underscore, x + ((getCharWidth2(charWidth) - getCharWidth2(underscore)) >> 1), penY, 0, 0, 0);
                            }
                        }
                        if (bold) {
                            x++;
                            if (true && charMapBuilt) {
                                font.drawGlyph(graphics, isString ? text.charAt(index) : chars[index], x, penY);
                            } else {
                                paintFrame(graphics, charWidth, x, penY, 0, 0, 0);
                            }
                        }
                        if (true && charMapBuilt) {
                            x += getCharWidth2(isString ? (int) text.charAt(index) : (int) chars[index]) + getScaledOriginX();
                        } else {
                            x += getCharWidth2(charWidth) + getScaledOriginX();
                        }
                        if (false && countEnabled) {
                            penY = getCharHeight(charWidth) + penY;
                        } else if (false && glyphStepY != 0) {
                            penY = glyphStepY + penY;
                        }
                    } else if (false) {
                        if (underline && false) {
                            if (true && charMapBuilt) {
                                int underlineX = ((getScaledLineHeight() - getCharWidth2(95)) >> 1) + x;
                                font.drawGlyph(graphics, '_', underlineX, penY);
                            } else {
                                int underscore = charMap[95] & 0xff;
                                paintFrame(graphics, underscore, x + ((getScaledLineHeight() - getCharWidth2(underscore)) >> 1), penY, 0, 0, 0);
                            }
                        }
                        if (true && charMapBuilt) {
                            font.drawGlyph(graphics, isString ? text.charAt(index) : chars[index], x, penY);
                            x = getCharWidth2(isString ? (int) text.charAt(index) : (int) chars[index]) + getScaledOriginX() + x;
                        } else {
                            paintFrame(graphics, charWidth, x, penY, 0, 0, 0);
                            x = getCharWidth2(charWidth) + x + getScaledOriginX();
                        }
                    } else {
                        if (underline) {
                            int underscore = charMap[95] & 0xff;
                            if (true && charMapBuilt) {
                                int underlineX = ((getCharWidth2(charWidth) - getCharWidth2(isString ? (int) text.charAt(index) : (int) chars[index])) >> 1) + x;
                                font.drawGlyph(graphics, '_', underlineX, penY);
                            } else {
                                paintModule(graphics, 0, underscore, x + ((getCharWidth2(charWidth) - getCharWidth2(underscore)) >> 1), penY, 0, 0, 0);
                            }
                        }
                        if (true && charMapBuilt) {
                            font.drawGlyph(graphics, isString ? text.charAt(index) : chars[index], x, penY);
                        } else {
                            paintModule(graphics, 0, charWidth, x, penY, 0, 0, 0);
                        }
                        if (true && charMapBuilt) {
                            x = getCharWidth2(isString ? (int) text.charAt(index) : (int) chars[index]) + getScaledOriginX() + x;
                        } else {
                            x = getCharWidth2(charWidth) + getScaledOriginX() + x;
                        }
                    }
                }
            }
            if (restorePalette) {
                currentFrame = savedY;
            }
            Debug.endNamedEvent();
        }
    }

    public void drawLines(Graphics graphics, String text, short[] lines, int x, int y, int firstLine, int lineCount, int anchor, int charCount) {
        short totalLines = lines[0];
        int scaledWidth = getScaledWidth();
        if (lineCount == -1) {
            lineCount = totalLines;
        }
        if (firstLine + lineCount > totalLines) {
            lineCount = totalLines - firstLine;
        }
        int lineStep = getScaledUnit() + scaledWidth;
        int startY = (anchor & 0x20) != 0 ? y - (lineCount - 1) * lineStep
                : (anchor & 2) != 0 ? y - ((lineCount - 1) * lineStep >> 1) : y;
        savedY = currentFrame;
        boolean savedBold = this.bold;
        boolean savedUnderline = this.underline;
        if (charCount >= 0) {
            charLimit = firstLine > 0 ? indexShort(lines, firstLine - 1) : 0;
            charLimit += charCount;
        }
        int clipY = Debug.getClipY(graphics);
        int clipBottom = Debug.getHeight3(graphics) + clipY;
        int minY = clipY - lineStep;
        int maxY = clipBottom + lineStep;
        int line = 0;
        for (; firstLine < totalLines && line <= lineCount - 1; firstLine++, line++) {
            rangeStart = firstLine > 0 ? indexShort(lines, firstLine - 1) : 0;
            rangeEnd = indexShort(lines, firstLine);
            if (rangeStart < text.length() && text.charAt(rangeStart) == '\n') {
                rangeStart++;
            }
            int lineY = line * lineStep + startY;
            if (lineY >= minY) {
                if (lineY > maxY) {
                    break;
                }
                if (true && charMapBuilt) {
                    if (lineY < textStart) {
                        continue;
                    }
                    if (lineY > textLimit) {
                        break;
                    }
                }
                int lineX;
                if ((anchor & 0x2b) != 0) {
                    if (false && fontScale >= 0) {
                        if ((anchor & 8) != 0) {
                            lineX = x - (getTableValue(lines, firstLine) * fontScale >> 8);
                        } else if ((anchor & 1) != 0) {
                            lineX = x - (getTableValue(lines, firstLine) * fontScale >> 9);
                        } else {
                            lineX = x;
                        }
                    } else if ((anchor & 8) != 0) {
                        lineX = x - getTableValue(lines, firstLine);
                    } else if ((anchor & 1) != 0) {
                        lineX = x - (getTableValue(lines, firstLine) >> 1);
                    } else {
                        lineX = x;
                    }
                    if (false && countEnabled) {
                        if ((anchor & 8) != 0) {
                            lineY -= readFrameSlot(lines, firstLine);
                        } else if ((anchor & 1) != 0) {
                            lineY -= readFrameSlot(lines, firstLine) >> 1;
                        }
                    }
                    if ((anchor & 0x20) != 0) {
                        if (true) {
                            lineY -= getScaledWidth();
                        } else if (true && charMapBuilt) {
                            lineY -= getScaledWidth();
                        } else {
                            lineY -= getCharLimit(1);
                        }
                    } else if ((anchor & 2) != 0) {
                        if (true) {
                            lineY -= getScaledWidth() >> 1;
                        } else if (true && charMapBuilt) {
                            lineY -= getScaledWidth() >> 1;
                        } else {
                            lineY -= getCharLimit(1) >> 1;
                        }
                    }
                } else {
                    lineX = x;
                }
                if (true) {
                    // per-line style: bit 12 bold, bit 13 underline, low bits palette
                    int style = readShortField(lines, firstLine);
                    this.bold = (style & 0x1000) != 0;
                    this.underline = (style & 0x2000) != 0;
                    setCurrentPalette(style & 0xfff);
                }
                drawTextAligned(graphics, text, lineX, lineY, 0, false);
            }
        }
        rangeStart = -1;
        rangeEnd = -1;
        charLimit = -1;
        currentFrame = savedY;
        if (true) {
            this.bold = savedBold;
            this.underline = savedUnderline;
        }
        if (false) {
            try {
                Thread.sleep(1);
            } catch (Exception e) {
            }
        }
    }

    void setRenderer(BitmapFont2 font) {
        charMapBuilt = true;
        this.font = font;
        computeLineHeight();
        computeWidth();
        computeUnit();
        computeOriginX();
        resetTextBounds();
    }

    void measureText(String text, char[] chars) {
        if (text != null || chars != null) {
            maxWidth = 0;
            if (false && true && countEnabled || false && true && glyphStepY != 0) {
                maxHeight = 0;
            } else {
                maxHeight = getScaledWidth();
            }
            if (false && countEnabled) {
                shiftX = 0;
                shiftY = 0;
            }
            boolean isString = text != null;
            int index = rangeStart >= 0 ? rangeStart : 0;
            int end = isString ? rangeEnd >= 0 ? rangeEnd : text.length() : rangeEnd >= 0 ? rangeEnd : chars.length;
            boolean boldActive = this.bold;
            int lineHeight = 0;
            int lineWidth = 0;
            int widestLine = 0;
            int lineCount = 0;
            for (; index < end; index++) {
                char ch = isString ? text.charAt(index) : chars[index];
                if (true && ch == '\\') {
                    index++;
                    if (!false && (isString ? text.charAt(index) : chars[index]) == '^' && !false) {
                        if (!boldActive) {
                            boldActive = true;
                        } else {
                            boldActive = false;
                        }
                    }
                } else {
                    int mapChar;
                    if (ch > ' ') {
                        if (false && skipCharEnabled && ch == skipChar) {
                            continue;
                        }
                        if (true) {
                            mapChar = mapChar(ch);
                        } else {
                            if (false && charMap == null) {
                                Debug.logText("ERROR: _pMapChar is null !!!");
                            }
                            mapChar = charMap[ch] & 0xff;
                        }
                    } else {
                        if (ch == ' ' || true && charMapBuilt && ch == ignoredChar || false && ch == ignoredChar) {
                            if (true && false || ch == ' ') {
                                lineWidth += getScaledLineHeight();
                            }
                            if (true) {
                                if (false && countEnabled) {
                                    lineHeight += Math.abs(getCharHeight(mapChar(ch)));
                                    continue;
                                }
                                if (false && glyphStepY != 0) {
                                    lineHeight += Math.abs(glyphStepY);
                                }
                            }
                            continue;
                        }
                        if (ch == ' ') {
                            lineWidth += getScaledLineHeight();
                            if (true) {
                                if (false && countEnabled) {
                                    lineHeight += Math.abs(getCharHeight(mapChar(ch)));
                                    continue;
                                }
                                if (false && glyphStepY != 0) {
                                    lineHeight += Math.abs(glyphStepY);
                                }
                            }
                            continue;
                        }
                        if (ch == '\n') {
                            if (false && true && countEnabled || false && true && glyphStepY != 0) {
                                if (lineWidth > maxWidth) {
                                    maxWidth = lineWidth;
                                    if (false && countEnabled) {
                                        widestLine = lineCount;
                                    }
                                }
                                if (lineHeight > maxHeight) {
                                    maxHeight = lineHeight;
                                }
                                lineCount++;
                                lineWidth = false && countEnabled ? getSpan() * lineCount : 0;
                                lineHeight = 0;
                                continue;
                            }
                            if (lineWidth > maxWidth) {
                                maxWidth = lineWidth;
                            }
                            lineWidth = 0;
                            maxHeight += getScaledUnit() + getScaledWidth();
                            continue;
                        }
                        if (ch == '\u0001') {
                            index++;
                            continue;
                        }
                        if (ch != '\u0002') {
                            continue;
                        }
                        index++;
                        mapChar = isString ? (int) text.charAt(index) : (int) chars[index];
                    }
                    if (true) {
                        if (true && charMapBuilt) {
                            lineWidth += getCharWidth2(isString ? (int) text.charAt(index) : (int) chars[index]) + getScaledOriginX();
                        } else {
                            if (false && mapChar > getModuleDataSize()) {
                                Debug.logText(new StringBuffer().append("Character not available: c = ").append(mapChar).toString());
                                mapChar = 0;
                            }
                            lineWidth += getCharWidth2(mapChar) + getScaledOriginX();
                        }
                        if (false && countEnabled) {
                            lineHeight = Math.abs(getCharHeight(mapChar)) + lineHeight;
                        } else {
                            lineHeight = Math.abs(glyphStepY) + lineHeight;
                        }
                    } else if (false) {
                        lineWidth = getCharWidth2(mapChar) + lineWidth + getScaledOriginX();
                    } else if (true && charMapBuilt) {
                        lineWidth = getCharWidth2(isString ? (int) text.charAt(index) : (int) chars[index]) + getScaledOriginX() + lineWidth;
                    } else {
                        if (false && mapChar >= getCharLimit(0)) {
                            Debug.logText(new StringBuffer().append("Character not available: c = ").append(mapChar).toString());
                            mapChar = 0;
                        }
                        lineWidth = getCharWidth2(mapChar) + getScaledOriginX() + lineWidth;
                    }
                    if (boldActive) {
                        lineWidth++;
                    }
                }
            }
            if (false && true && countEnabled || false && true && glyphStepY != 0) {
                if (lineWidth > maxWidth) {
                    maxWidth = lineWidth;
                    if (false && countEnabled) {
                        widestLine = lineCount;
                    }
                }
                if (lineHeight > maxHeight) {
                    maxHeight = lineHeight;
                }
                lineCount++;
            } else if (lineWidth > maxWidth) {
                maxWidth = lineWidth;
            }
            if (true) {
                // the last glyph carries no trailing spacing
                if (maxWidth > 0) {
                    maxWidth -= getScaledOriginX();
                }
                if (false && countEnabled) {
                    int linesHeight = (getScaledUnit() + getScaledWidth()) * lineCount;
                    int span = getSpan() * lineCount;
                    maxHeight += linesHeight;
                    int width = maxWidth;
                    maxWidth = (lineCount - widestLine) * getSpan() + width;
                    shiftX = maxWidth - span;
                    shiftY = maxHeight - linesHeight;
                    if (getModuleAttrB(0, 0) >= 0) {
                        shiftY = -shiftY;
                    }
                } else if (false && glyphStepY != 0) {
                    int linesHeight = (getScaledUnit() + getScaledWidth()) * lineCount;
                    maxHeight += linesHeight - Math.abs(glyphStepY);
                    shiftX = maxWidth;
                    shiftY = maxHeight - linesHeight;
                    if (glyphStepY > 0) {
                        shiftY = -shiftY;
                    }
                }
            } else if (false && maxWidth > 0) {
                maxWidth -= moduleData2[1];
            } else if (maxWidth > 0) {
                maxWidth -= getScaledOriginX();
            }
        }
    }

    static int[] regionRect;

    /**
     * Hash table for mapChar: row code % charCount holds (code, module) pairs, so even slots are
     * keys and odd slots are values.
     */
    /**
     * One entry per character; each starts with the two values from the table part of the map, and
     * characters listed later get extra pairs appended after those two.
     */
    short[][] charMap2;

    /**
     * Number of rows in charMap2; mapChar takes a remainder by it, so it must be non-zero before
     * any lookup.
     */
    /**
     * Entry count taken from map[0] in setCharMap.
     */
    short charCount;

    /**
     * Remap tables: row activeMapIndex maps an incoming module id to the id actually drawn.
     */
    /**
     * Row activeMapIndex maps a module index to the bitmap index whose size paintModule uses.
     */
    /**
     * load allocates sixteen empty slots here on every load.
     */
    short[][] frameCache;

    /**
     * Row of frameCache used for remapping; any negative value leaves module ids unchanged.
     */
    /**
     * A negative value turns off the frameCache remapping in paintModule.
     */
    /**
     * load resets this to -1.
     */
    private int activeMapIndex;

    /**
     * Four values per frame (x, y, width, height); used unless flags bit 0x400 or cacheFlags bit 4
     * selects frameBoundsShort.
     */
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

    BackBuffer[] frameImages;

    /**
     * drawFrame passes !isOpaque as the alpha argument to drawRgbBlock, so an opaque sprite is
     * drawn without alpha.
     */
    private boolean isOpaque;

    /**
     * Layer argument handed to drawRgbBlock on the cached-RGB path of drawFrame; the image-first
     * path always passes -1.
     */
    int drawLayer = -1;

    /**
     * Re-encodes every module with convertEncodingI256ToRle, writing the results back to back, then swaps in an
     * exactly sized copy and updates moduleOffsets. With replaceSource false the output goes into
     * imageData itself from offset 0, which only works while each module's output stays behind the
     * input still to be read; otherwise a separate buffer is used so the source stays intact.
     */
    public void convertCompressedData(boolean replaceSource, byte[] workBuffer)
    {
        if (imagesData == null)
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
                    byte[] src = imagesData[m];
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
                        int newLen = convertEncodingI256ToRle(src, 0, src.length,
                                               outBuffer, 0);
                        byte[] newData = new byte[newLen];
                        System.arraycopy(outBuffer, 0, newData, 0, newLen);
                        imagesData[m] = null;
                        imagesData[m] = newData;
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
                    int encLen = convertEncodingI256ToRle(imageData, getModuleOffset(m, 0),
                                           getModuleLength(m, 0), outBuffer,
                                           totalOffset);
                    if (0 != 0)
                    {
                        _module_offsets_Short[m] =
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
                offset = loadPaletteAndModules(offset, buffer, flipX, flipY);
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
        paintFrameAt(null, frameIdx, posX, posY, flags, anchor, 0, 0);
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
        int frameX = getFrameY(frameIdx);
        int frameY = getFrameX(frameIdx);
        // frameY holds the horizontal offset and frameX the vertical one, despite their names.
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
            if (!Debug.bufferPending ||
                (Debug.effectFlags & 0x3de0) == 0 ||
                !drawPalette(g, frameIdx, drawX, drawY, drawW,
                             drawH, trf))
            {
                int[] rgbData = getCachedFrameRgb(frameIdx, currentFrame);
                Debug.drawRgbBlock(g, rgbData, 0, drawW, drawX, drawY, drawW, drawH,
                                   hasAlpha, hasPartialAlpha, trf, drawLayer, false);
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
                if (!Debug.bufferPending ||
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
                    if (Debug.bufferPending &&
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
                            .createImage(img, 0, 0, drawW, drawH,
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
                if (Debug.bufferPending &&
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
                        .createImage(img, 0, 0, drawW, drawH,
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
                    if (!Debug.bufferPending ||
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
                                        hasAlpha, hasPartialAlpha);
        }
        else
        {
            if (img == null || rgb != null)
            {
                return false;
            }
            buffer = Debug.processSpriteEffects(g, img, x, y, w, h,
                                                trf, hasAlpha,
                                                hasPartialAlpha);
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
                    _type = charModules[_p4] & 0xff;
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
    static short[] wrapBuffer;

    /**
     * Splits text into lines no wider than maxWidth. Slot 0 of the result holds the line count; each line then
     * takes getStride() slots: end index, pixel width and packed style (palette in the low 12 bits, 0x1000 for
     * bold, 0x2000 for underline).
     */
    public short[] wrapText(String text, int maxWidth, int offset, boolean breakWords) {
        // room for one line per character plus the last
        if (BitmapFont.wrapBuffer == null || BitmapFont.wrapBuffer.length < (text.length() + 1) * getStride() + 1) {
            BitmapFont.wrapBuffer = new short[Math.max(100, (text.length() + 1) * getStride() + 1)];
        }
        int length = text.length();
        short[] lines;
        if (1 != 0 && 1 != 0 && charMapBuilt) {
            boolean bold = this.bold;
            boolean underline = this.underline;
            int palette = this.currentFrame;
            int format = 0;
            if (1 != 0) {
                if (palette >= 4095) {
                    Debug.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                }
                format = palette & 0xfff | (bold ? 4096 : 0) | (underline ? 8192 : 0);
            }
            short lineWidth = 0;
            int pos = 1;
            for (int index = 0; index < length; index++) {
                char ch = text.charAt(index);
                if (ch == '\n') {
                    short[] endBuf = BitmapFont.wrapBuffer;
                    short afterEnd = (short) (pos + 1);
                    endBuf[pos] = (short) index;
                    short[] widthBuf = BitmapFont.wrapBuffer;
                    short afterWidth = (short) (afterEnd + 1);
                    widthBuf[afterEnd] = lineWidth;
                    if (1 != 0) {
                        short[] formatBuf = BitmapFont.wrapBuffer;
                        short afterFormat = (short) (afterWidth + 1);
                        formatBuf[afterWidth] = (short) format;
                        if (palette >= 4095) {
                            Debug.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                        }
                        format = palette & 0xfff | (bold ? 4096 : 0) | (underline ? 8192 : 0);
                        pos = afterFormat;
                    } else {
                        pos = afterWidth;
                    }
                    if (0 != 0) {
                        pos++;
                        pos = (short) pos;
                    }
                    lineWidth = 0;
                } else if (1 != 0 && ch == '\\') {
                    index++;
                    if (0 == 0) {
                        char escaped = text.charAt(index);
                        if (escaped == '^') {
                            if (0 == 0) {
                                if (!bold) {
                                    bold = true;
                                } else {
                                    bold = false;
                                }
                            }
                        } else if (1 != 0) {
                            if (escaped == '_') {
                                if (0 == 0) {
                                    if (!underline) {
                                        underline = true;
                                    } else {
                                        underline = false;
                                    }
                                }
                            } else {
                                int paletteIndex = (escaped & 0xff) - 48;
                                if (paletteIndex < paletteCount) {
                                    palette = paletteIndex;
                                }
                            }
                        }
                    }
                } else {
                    lineWidth += getCharWidth2(ch) + getScaledOriginX();
                    if (lineWidth > maxWidth) {
                        short[] endBuf = BitmapFont.wrapBuffer;
                        short afterEnd = (short) (pos + 1);
                        endBuf[pos] = (short) index;
                        short[] widthBuf = BitmapFont.wrapBuffer;
                        short afterWidth = (short) (afterEnd + 1);
                        widthBuf[afterEnd] = (short) (lineWidth - getCharWidth2(ch) - getScaledOriginX());
                        if (1 != 0) {
                            BitmapFont.wrapBuffer[afterWidth] = (short) format;
                            format = palette & 0xfff | (bold ? 4096 : 0) | (underline ? 8192 : 0);
                            pos = (short) (afterWidth + 1);
                        } else {
                            pos = afterWidth;
                        }
                        if (0 != 0) {
                            pos++;
                            pos = (short) pos;
                        }
                        lineWidth = 0;
                        // re-measure this character on the new line
                        index--;
                    }
                }
            }
            short[] endBuf = BitmapFont.wrapBuffer;
            short afterEnd = (short) (pos + 1);
            endBuf[pos] = (short) length;
            short[] widthBuf = BitmapFont.wrapBuffer;
            short afterWidth = (short) (afterEnd + 1);
            widthBuf[afterEnd] = lineWidth;
            int total;
            if (1 != 0) {
                BitmapFont.wrapBuffer[afterWidth] = (short) format;
                total = (short) (afterWidth + 1);
            } else {
                total = afterWidth;
            }
            if (0 != 0) {
                total++;
                total = (short) total;
            }
            BitmapFont.wrapBuffer[0] = (short) (total / getStride());
            lines = BitmapFont.wrapBuffer;
        } else {
            // style in effect at the last break point
            boolean lineBold = this.bold;
            boolean lineUnderline = this.underline;
            int linePalette = this.currentFrame;
            short wordWidth = 0;
            boolean bold = this.bold;
            boolean underline = this.underline;
            int palette = this.currentFrame;
            int format = 0;
            if (1 != 0) {
                if (palette >= 4095) {
                    Debug.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                }
                format = palette & 0xfff | (bold ? 4096 : 0) | (underline ? 8192 : 0);
            }
            short lineWidth = 0;
            int breakPos = 0;
            int countSum = 0;
            int hasBreak = 0;
            int prevCountSum = 0;
            int pos = 1;
            for (int index = 0; index < length; index++) {
                char ch = text.charAt(index);
                if (ch != ' ' && (1 == 0 || !charMapBuilt || ch != ignoredChar) && (!skipCharEnabled || ch != skipChar)
                        && (0 == 0 || ch != ignoredChar)) {
                    if (1 != 0 && ch == '\\') {
                        index++;
                        if (0 == 0) {
                            char escaped = text.charAt(index);
                            if (escaped == '^') {
                                if (0 == 0) {
                                    if (!bold) {
                                        bold = true;
                                    } else {
                                        bold = false;
                                    }
                                }
                            } else if (1 != 0) {
                                if (escaped == '_') {
                                    if (0 == 0) {
                                        if (!underline) {
                                            underline = true;
                                        } else {
                                            underline = false;
                                        }
                                    }
                                } else {
                                    int paletteIndex = (escaped & 0xff) - 48;
                                    if (paletteIndex < paletteCount) {
                                        palette = paletteIndex;
                                    }
                                }
                            }
                        }
                    } else if (ch == '\n') {
                        short[] endBuf = BitmapFont.wrapBuffer;
                        short afterEnd = (short) (pos + 1);
                        endBuf[pos] = (short) index;
                        short[] widthBuf = BitmapFont.wrapBuffer;
                        pos = (short) (afterEnd + 1);
                        widthBuf[afterEnd] = lineWidth;
                        if (1 != 0) {
                            short[] formatBuf = BitmapFont.wrapBuffer;
                            short afterFormat = (short) (pos + 1);
                            formatBuf[pos] = (short) format;
                            if (palette >= 4095) {
                                Debug.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                            }
                            format = palette & 0xfff | (bold ? 4096 : 0) | (underline ? 8192 : 0);
                            pos = afterFormat;
                        }
                        if (0 != 0) {
                            if (countEnabled) {
                                BitmapFont.wrapBuffer[pos] = (short) countSum;
                                countSum = 0;
                                prevCountSum = 0;
                            }
                            pos++;
                            pos = (short) pos;
                            lineWidth = 0;
                            wordWidth = 0;
                        } else {
                            lineWidth = 0;
                            wordWidth = 0;
                        }
                    } else {
                        int glyph;
                        if (ch < ' ') {
                            if (ch == '\u0001') {
                                index++;
                                continue;
                            }
                            if (ch != '\u0002') {
                                continue;
                            }
                            index++;
                            glyph = text.charAt(index);
                        } else if (1 != 0) {
                            glyph = mapChar(ch);
                        } else {
                            glyph = charMap[ch] & 0xff;
                        }
                        int advance;
                        if (1 != 0) {
                            if (1 != 0 && charMapBuilt) {
                                advance = getCharWidth2(text.charAt(index)) + getScaledOriginX();
                            } else {
                                if (glyph > getModuleDataSize()) {
                                    if (0 != 0) {
                                        Debug.logText("Character not available: c = " + glyph);
                                    }
                                    glyph = 0;
                                }
                                advance = getCharWidth2(glyph) + getScaledOriginX();
                                if (0 != 0 && countEnabled) {
                                    countSum += getCharHeight(glyph);
                                }
                            }
                        } else if (0 != 0) {
                            advance = getCharWidth2(glyph) + getScaledOriginX();
                        } else if (1 != 0 && charMapBuilt) {
                            advance = getCharWidth2(text.charAt(index)) + getScaledOriginX();
                        } else {
                            if (glyph >= getCharLimit(0)) {
                                if (0 != 0) {
                                    Debug.logText("Character not available: c = " + glyph);
                                }
                                glyph = 0;
                            }
                            advance = getCharWidth2(glyph) + getScaledOriginX();
                        }
                        if (bold) {
                            advance++;
                        }
                        wordWidth += (short) advance;
                        lineWidth += (short) advance;
                        if (lineWidth > maxWidth && (hasBreak != 0 || breakWords)) {
                            if (breakWords) {
                                lineWidth -= (short) advance;
                                index = (short) (index - 1);
                            } else {
                                index = breakPos;
                            }
                            for (int back = index; back >= 0 && (text.charAt(back) == ' '
                                    || 1 != 0 && charMapBuilt && glyph == ignoredChar
                                    || 0 != 0 && glyph == ignoredChar || skipCharEnabled && glyph == skipChar); back--) {
                                if (0 == 0 && 0 == 0 && 1 == 0 || text.charAt(back) == ' ') {
                                    lineWidth -= (short) getScaledLineHeight();
                                }
                            }
                            if (breakWords) {
                                wordWidth = 0;
                                lineUnderline = underline;
                                linePalette = palette;
                            } else {
                                bold = lineBold;
                            }
                            short[] endBuf = BitmapFont.wrapBuffer;
                            short afterEnd = (short) (pos + 1);
                            endBuf[pos] = (short) (index + 1);
                            short[] widthBuf = BitmapFont.wrapBuffer;
                            short afterWidth = (short) (afterEnd + 1);
                            widthBuf[afterEnd] = (short) (lineWidth - wordWidth);
                            if (1 != 0) {
                                short[] formatBuf = BitmapFont.wrapBuffer;
                                pos = (short) (afterWidth + 1);
                                formatBuf[afterWidth] = (short) format;
                                if (palette >= 4095) {
                                    Debug.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                                }
                                format = linePalette & 0xfff | (bold ? 4096 : 0) | (lineUnderline ? 8192 : 0);
                                palette = linePalette;
                                underline = lineUnderline;
                            } else {
                                pos = afterWidth;
                            }
                            if (0 != 0) {
                                if (countEnabled) {
                                    BitmapFont.wrapBuffer[pos] = (short) prevCountSum;
                                    countSum = 0;
                                    prevCountSum = 0;
                                }
                                pos++;
                                pos = (short) pos;
                            }
                            lineWidth = 0;
                            lineBold = bold;
                            hasBreak = 0;
                            breakPos = index;
                        }
                    }
                } else {
                    if (0 == 0 && 0 == 0 && 1 == 0 || ch == ' ') {
                        lineWidth = (short) ((short) getScaledLineHeight() + lineWidth);
                    }
                    short spacePos = (short) index;
                    if (1 != 0) {
                        linePalette = palette;
                        lineUnderline = underline;
                    }
                    if (lineWidth > maxWidth && !breakWords) {
                        for (int back = spacePos; back >= 0 && (text.charAt(back) == ' '
                                || 1 != 0 && charMapBuilt && text.charAt(back) == ignoredChar
                                || skipCharEnabled && ch == skipChar || 0 != 0 && text.charAt(back) == ignoredChar); back--) {
                            if (0 == 0 && 0 == 0 && 1 == 0 || text.charAt(back) == ' ') {
                                lineWidth -= (short) getScaledLineHeight();
                            }
                        }
                        // skip the run of separators that follows the break
                        int forward;
                        for (forward = spacePos; forward < length && (text.charAt(forward) == ' '
                                || 1 != 0 && charMapBuilt && text.charAt(forward) == ignoredChar
                                || 0 != 0 && text.charAt(forward) == ignoredChar || skipCharEnabled && ch == skipChar);
                                forward++, forward = (short) forward) {}
                        short lastSpace = (short) (forward - 1);
                        short[] endBuf = BitmapFont.wrapBuffer;
                        short afterEnd = (short) (pos + 1);
                        endBuf[pos] = (short) (lastSpace + 1);
                        short[] widthBuf = BitmapFont.wrapBuffer;
                        short afterWidth = (short) (afterEnd + 1);
                        widthBuf[afterEnd] = (short) (lineWidth - 0);
                        if (1 != 0) {
                            short[] formatBuf = BitmapFont.wrapBuffer;
                            pos = (short) (afterWidth + 1);
                            formatBuf[afterWidth] = (short) format;
                            if (palette >= 4095) {
                                Debug.checkCondition(false, "Warning: WrapTextB formatting can only save palettes up to 4095");
                            }
                            format = linePalette & 0xfff | (bold ? 4096 : 0) | (lineUnderline ? 8192 : 0);
                            palette = linePalette;
                            underline = lineUnderline;
                        } else {
                            pos = afterWidth;
                        }
                        if (0 != 0) {
                            if (countEnabled) {
                                BitmapFont.wrapBuffer[pos] = (short) countSum;
                                countSum = 0;
                                prevCountSum = 0;
                            }
                            pos++;
                            pos = (short) pos;
                        }
                        lineWidth = 0;
                        hasBreak = 0;
                        lineBold = bold;
                        index = lastSpace;
                        wordWidth = 0;
                        breakPos = lastSpace;
                    } else if (0 != 0 && countEnabled) {
                        int newCountSum = getCharHeight(mapChar(ch)) + countSum;
                        wordWidth = 0;
                        breakPos = spacePos;
                        hasBreak = 1;
                        lineBold = bold;
                        prevCountSum = countSum;
                        countSum = newCountSum;
                    } else {
                        wordWidth = 0;
                        breakPos = spacePos;
                        hasBreak = 1;
                        lineBold = bold;
                    }
                }
            }
            short[] endBuf = BitmapFont.wrapBuffer;
            short afterEnd = (short) (pos + 1);
            endBuf[pos] = (short) length;
            short[] widthBuf = BitmapFont.wrapBuffer;
            short afterWidth = (short) (afterEnd + 1);
            widthBuf[afterEnd] = lineWidth;
            int total;
            if (1 != 0) {
                BitmapFont.wrapBuffer[afterWidth] = (short) format;
                total = (short) (afterWidth + 1);
            } else {
                total = afterWidth;
            }
            if (0 != 0 && countEnabled) {
                if (countEnabled) {
                    BitmapFont.wrapBuffer[total] = (short) countSum;
                }
                total++;
                total = (short) total;
            }
            BitmapFont.wrapBuffer[0] = (short) (total / getStride());
            lines = BitmapFont.wrapBuffer;
        }
        return lines;
    }

    void setSpacing(int activeMapIndex) {
        if (1 != 0) {
            this.activeMapIndex = activeMapIndex;
        }
    }

    public final int getCharWidth(int index) {
        return 0 == 0 && (0 == 0 || (flags & 0x80000) == 0) ? animFlags[index] & 0xff : (int) animIds[index];
    }

    final int getCharLimit(int index) {
        return 0 == 0 && (0 == 0 || (flags & 0x800) == 0) ? charLimits[index] & 0xff : (int) charLimitsWide[index];
    }

    final int getKerning(int index) {
        return 1 != 0 && moduleTypes != null ? (int) moduleTypes[index] : 0;
    }

    public final int getTexU(int index) {
        return 1 != 0 ? flippedOffsetsX16[index] & 0xffff : _fpModMOffsetsC8[index] & 0xff;
    }

    public final int getHeight2(int index) {
        return 1 != 0 ? modulePosB[index] & 0xffff : _fpModMSizesC8[index] & 0xff;
    }

    final int getOffsetX(int index) {
        return 0 != 0 ? (int) frameDeltaA[index] : (int) frameDeltaABytes[index];
    }

    final int getOffsetY(int index) {
        return 0 != 0 ? (int) frameDeltaB[index] : (int) frameDeltaBBytes[index];
    }
    /**
     * When non-null, bitmap modules are read back into an int buffer and drawn by
     * Debug.drawRgbBlock with the raw flag bits, instead of going to drawImage or drawRegion.
     */
    public static int[] indexTable;
    public static boolean useCoordinateScaling;
    /**
     * One byte per module recording the dirtyValue it was last rebuilt for. While currentFrame
     * equals dirtyPalette, a module whose byte differs is rebuilt before drawing. Null turns the
     * check off.
     */
    private byte[] moduleCacheStamps;
    /**
     * When true, each call logs the module id, the draw position and the flags in hex.
     */
    boolean debugPaintModule;
    /**
     * Selects this instance's ring in the static cache arrays; cachePut only acts when it is 0 or
     * more, so the default -1 turns caching off.
     */
    int cacheIndex = -1;
    /**
     * Starts at -1, which matches no palette index, so the stamp rebuild stays idle until this is
     * set to a palette.
     */
    private int dirtyPalette = -1;
    /**
     * Stamp a module must carry to skip the rebuild. The comparison is done on bytes, so only the
     * low 8 bits count: 300 and 44 compare equal.
     */
    private int dirtyValue = -1;
    /**
     * Forwarded unchanged as the mode argument of the final drawRgbBlock call on the pixel-array
     * route; -1 by default.
     */
    int pixelDrawMode = -1;

    // The literal 0 / 1 conditions below are compile-time feature switches.
    public void drawModule(Graphics g, int moduleId, int x, int y, int flags) {
        // drawX, drawY and transformFlags hold the caller's position and flags, and every route
        // below draws with them; x, y and flags are reassigned from them just before certain
        // calls.
        int drawY;
        int drawX;
        int transformFlags;
        if (0 != 0) {
            if ((flags & 1) == 0 || (flags & 2) == 0) {
                if ((flags & 1) != 0) {
                    transformFlags = flags & ~1 | 2;
                } else if ((flags & 2) != 0) {
                    transformFlags = flags & ~2 | 1;
                } else {
                    transformFlags = flags;
                }
            } else {
                transformFlags = flags;
            }
            drawX = screenHeight - y - getFrameOffsetX(moduleId, transformFlags);
            drawY = x;
        } else {
            // The flags keep one meaning throughout: bit 1 mirrors along X, bit 2 mirrors along Y,
            // and bit 4 swaps the axes for a quarter turn, as the size swap and the line case
            // below show.
            transformFlags = flags;
            drawY = y;
            drawX = x;
        }
        if (0 == 0 || !highlightEnabled) {
            if (debugPaintModule) {
                Debug.logText("PaintModule(g_  " + moduleId + ", " + drawX + ", " + drawY + ", 0x"
                        + Integer.toHexString(transformFlags) + ")");
            }
            // The remap comes before any table lookup, so size, kind, color and cached images all
            // belong to the remapped id; with activeMapIndex 0 and frameCache[0][5] equal to 12,
            // module 5 is drawn as 12.
            if (1 != 0 && activeMapIndex >= 0) {
                moduleId = frameCache[activeMapIndex][moduleId];
            }
            if (0 != 0) {
                if (boundsPass == 3) {
                    if (frameEnabled == null) {
                        Debug.checkCondition(false,
                                "PaintModule: Using OPERATION_MARK, but marking array is not allocated! Make sure to call ModuleMarking_Init() first!");
                    }
                    frameEnabled[moduleId] |= (byte) (1 << (transformFlags & 7));
                    return;
                }
            } else if (boundsPass == 3) {
                Debug.checkCondition(false, "PaintModule: Using OPERATION_MARK but sprite_useOperationMark is FALSE!");
            }
            // Stored, unrotated module size. Width and height get swapped for bit 4 just below,
            // but the bitmap routes still need this original size.
            int moduleWidth = getTexU(moduleId);
            int moduleHeight = getHeight2(moduleId);
            if (0 != 0) {
                moduleWidth = getHeight2(moduleId);
                moduleHeight = getTexU(moduleId);
            }
            int width;
            int height;
            // On-screen box: with bit 4, a 20x10 module covers 10 columns and 20 rows.
            if ((transformFlags & 4) != 0) {
                height = moduleWidth;
                width = moduleHeight;
            } else {
                height = moduleHeight;
                width = moduleWidth;
            }
            // A nonzero getKerning value together with a graphics object selects the vector-shape
            // route. Everything else, including shapes painted with a null g, goes to the bounds
            // or bitmap route.
            if (1 != 0 && getKerning(moduleId) != 0 && g != null) {
                if (0 != 0) {
                    g.setColor(moduleColorsByte[moduleId]);
                } else if (0 != 0 && Debug.hasFlag(7)) {
                    g.setColor(Debug.swapRedBlue(intScratch[moduleId]));
                } else if (0 != 0 && Debug.hasFlag(12)) {
                    g.setColor(Debug.effectParams[12][0]);
                } else {
                    // The color is set on g before the switch, yet several cases below draw
                    // through Debug.graphics instead of g.
                    g.setColor(intScratch[moduleId]);
                }
                if (0 != 0 && Debug.hasFlag(11)) {
                    int slotA = Debug.getModuleSlotA();
                    int slotB = Debug.getModuleSlotB();
                    width = width * slotA / 100;
                    height = height * slotB / 100;
                }
                // Kinds without a case (0, 5, or above 9) fall to default and draw nothing.
                switch (moduleTypes[moduleId]) {
                    case 1:
                        if (0 == 0) {
                            int rectWidth;
                            int rectHeight;
                            if (0 != 0) {
                                rectWidth = height;
                                rectHeight = width;
                            } else {
                                x = drawX;
                                y = drawY;
                                rectWidth = width;
                                rectHeight = height;
                            }
                            if (0 == 0) {
                                // Each side length loses one pixel before the call, so a 10x6
                                // module calls drawRectOutline with 9 and 5.
                                rectWidth--;
                                rectHeight--;
                            }
                            if (0 != 0 && Debug.hasFlag(10)) {
                                int alpha = Debug.effectParams[10][1];
                                Debug.drawFrame(g, x, y, rectWidth, rectHeight, intScratch[moduleId] & 0xffffff | alpha << 24);
                                break;
                            }
                            // Draws on the shared Debug.graphics, not on the g passed in.
                            Debug.drawRectOutline(Debug.graphics, x, y, rectWidth, rectHeight);
                        }
                        break;
                    case 2:
                        if (0 == 0) {
                            if (0 != 0) {
                                int swap = width;
                                width = height;
                                height = swap;
                            } else {
                                x = drawX;
                                y = drawY;
                            }
                            if (0 != 0) {
                                Debug.fillRect(g, x, y, width, height);
                                break;
                            }
                            // A top byte of 0xFF000000 (opaque) or 0 goes to fillRect with the
                            // color already set on g. Any other top byte, such as 0x80 in
                            // 0x80FF0000, goes through setFillColor and paintRegion with the full
                            // color.
                            if ((intScratch[moduleId] & ~0xffffff) != -16777216 && (intScratch[moduleId] & ~0xffffff) != 0) {
                                if (0 == 0) {
                                    if (0 != 0 && Debug.hasFlag(7)) {
                                        Debug.setFillColor(Debug.swapRedBlue(intScratch[moduleId]));
                                        Debug.paintRegion(g, x, y, width, height);
                                        break;
                                    }
                                    Debug.setFillColor(intScratch[moduleId]);
                                    Debug.paintRegion(g, x, y, width, height);
                                }
                                break;
                            }
                            if (0 != 0 && Debug.hasFlag(10)) {
                                Debug.setFillColor(Debug.effectParams[10][1] << 24 | intScratch[moduleId] & 0xffffff);
                                Debug.paintRegion(g, x, y, width, height);
                                break;
                            }
                            Debug.fillRect(g, x, y, width, height);
                        }
                        break;
                    case 3:
                    case 4: {
                        if (0 != 0 && 0 != 0) {
                            break;
                        }
                        int arcWidth;
                        int arcHeight;
                        if (0 != 0) {
                            arcHeight = width;
                            arcWidth = height;
                        } else {
                            arcHeight = height;
                            x = drawX;
                            y = drawY;
                            arcWidth = width;
                        }
                        // A key of -1 skips the shape; otherwise it is the start index of this
                        // module's angles in moduleData.
                        int key = lookupKey(moduleId);
                        if (key != -1) {
                            int startAngle = moduleData[key + 0];
                            short arcAngle = moduleData[key + 1];
                            // The flags adjust the angles in order. Start 30 with sweep 60 becomes
                            // start 60 for bit 1, start -30 and sweep -60 for bit 2, and start -60
                            // for bit 4. Flags 3 give start -60 and sweep -60.
                            if ((transformFlags & 1) != 0) {
                                startAngle = 90 - startAngle;
                            }
                            int sweepAngle;
                            if ((transformFlags & 2) != 0) {
                                sweepAngle = -arcAngle;
                                startAngle = -startAngle;
                            } else {
                                sweepAngle = arcAngle;
                            }
                            if ((transformFlags & 4) != 0) {
                                startAngle -= 90;
                            }
                            // Kind 3 fills the arc and leaves the switch; kind 4 strokes it. Both
                            // use the box at drawX/drawY with the possibly swapped size.
                            if (0 == 0 && moduleTypes[moduleId] == 3) {
                                Debug.fillArc(Debug.graphics, x, y, arcWidth, arcHeight, startAngle, sweepAngle);
                                break;
                            }
                            if (0 == 0) {
                                Debug.drawArc(Debug.graphics, x, y, arcWidth, arcHeight, startAngle, sweepAngle);
                            }
                        }
                        break;
                    }
                    case 6:
                    case 7: {
                        if (0 != 0 && 0 != 0) {
                            break;
                        }
                        int key = lookupKey(moduleId);
                        if (key != -1) {
                            if (0 == 0) {
                                // Working copies of position and flags for the vertex math below.
                                flags = transformFlags;
                                x = drawX;
                                y = drawY;
                            }
                            // Two vertex offsets from a base point, (rawX1, dy1) and (rawX2,
                            // rawY2); the base point itself is the first corner.
                            short rawX1 = moduleData[key + 0];
                            int dy1 = moduleData[key + 1];
                            short rawX2 = moduleData[key + 2];
                            int rawY2 = moduleData[key + 3];
                            int flippedX;
                            int x1;
                            int dx2;
                            // Mirroring in X negates both x offsets and moves the base right by
                            // the larger absolute x offset, so no corner lies left of x. Offsets
                            // (4,2) and (-3,5) at x=10 give base 14 with corners at x 10 and 17.
                            if ((flags & 1) != 0) {
                                x1 = -rawX1;
                                dx2 = -rawX2;
                                flippedX = (Math.abs(x1) > Math.abs(dx2) ? Math.abs(x1) : Math.abs(dx2)) + x;
                            } else {
                                flippedX = x;
                                dx2 = rawX2;
                                x1 = rawX1;
                            }
                            int baseY;
                            // Mirroring in Y does the same for y: both y offsets are negated and
                            // the base moves down by the larger absolute y offset, so y offsets 2
                            // and 5 at y=20 put the base at 25.
                            if ((flags & 2) != 0) {
                                dy1 = -dy1;
                                rawY2 = -rawY2;
                                baseY = (Math.abs(dy1) > Math.abs(rawY2) ? Math.abs(dy1) : Math.abs(rawY2)) + y;
                            } else {
                                baseY = y;
                            }
                            int dy2;
                            int baseX;
                            int dx1;
                            // Quarter turn: each offset (dx, dy) becomes (-dy, dx), and the base
                            // is rebuilt from the pre-rotation base. The assignments depend on
                            // their order: dx2 is copied into dy2 before it is overwritten, and
                            // dy1 is negated into dx1 before it takes x1.
                            if ((flags & 4) != 0) {
                                // With offsets (4,2) and (-3,5) at (10,20) and only bit 4, maxY is
                                // 5, the base becomes (15,20), and the corners land at (13,24) and
                                // (10,17).
                                int maxY = Math.abs(dy1) > Math.abs(rawY2) ? Math.abs(dy1) : Math.abs(rawY2);
                                dy2 = dx2;
                                dx2 = -rawY2;
                                baseX = maxY + (x - (baseY - y));
                                baseY = y + (flippedX - x);
                                dx1 = -dy1;
                                dy1 = x1;
                            } else {
                                dx1 = x1;
                                dy2 = rawY2;
                                baseX = flippedX;
                            }
                            // Kind 6 strokes three edges: base to first corner, first corner to
                            // second, and base to second.
                            if (0 == 0 && moduleTypes[moduleId] == 6) {
                                Debug.drawLine(Debug.graphics, baseX, baseY, baseX + dx1, baseY + dy1);
                                Debug.drawLine(Debug.graphics, dx1 + baseX, dy1 + baseY, baseX + dx2, baseY + dy2);
                                Debug.drawLine(Debug.graphics, baseX, baseY, baseX + dx2, baseY + dy2);
                                break;
                            }
                            if (0 == 0) {
                                // Kind 7 fills the same three corners; this call takes no graphics
                                // argument.
                                Debug.fillTriangle(baseX, baseY, dx1 + baseX, dy1 + baseY, dx2 + baseX, dy2 + baseY);
                            }
                        }
                        break;
                    }
                    case 8:
                        if (0 == 0) {
                            // The line spans the module box from its top-left corner to
                            // drawX+width, drawY+height, with width and height already swapped for
                            // bit 4.
                            int endX = width + drawX;
                            int endY = height + drawY;
                            // Bit 1 swaps the x ends, bit 2 the y ends, and bit 4 the x ends
                            // again. A 10x4 box at (0,0) gives (0,0)-(10,4) for flag 0 and
                            // (10,0)-(0,4) for flag 1. With bit 4 the box is already 4x10, so flag
                            // 4 gives (4,0)-(0,10) and flags 5 give (0,0)-(4,10).
                            if ((transformFlags & 1) != 0) {
                                int swap = drawX;
                                drawX = endX;
                                endX = swap;
                            }
                            if ((transformFlags & 2) != 0) {
                                int swap = drawY;
                                drawY = endY;
                                endY = swap;
                            }
                            if ((transformFlags & 4) != 0) {
                                int swap = drawX;
                                drawX = endX;
                                endX = swap;
                            }
                            Debug.drawLine(g, drawX, drawY, endX, endY);
                        }
                        break;
                    case 9:
                        if (0 == 0) {
                            int rectWidth;
                            int rectHeight;
                            if (0 != 0) {
                                rectWidth = height;
                                rectHeight = width;
                            } else {
                                x = drawX;
                                rectWidth = width;
                                y = drawY;
                                rectHeight = height;
                            }
                            int key = lookupKey(moduleId);
                            if (key != -1) {
                                // The module's own color is one end of the gradient; moduleData
                                // stores the other end.
                                int secondColor = intScratch[moduleId];
                                // Rebuilds a 32-bit color from two shorts. The first gives the low
                                // 16 bits, masked so its sign does not spread, and the second
                                // gives the high 16 bits; shorts 0x00FF and 0xFF80 produce
                                // 0xFF8000FF.
                                int endColor = moduleData[key + 0] & 0xffff | moduleData[key + 1] << 16 & ~0xffff;
                                short direction = moduleData[key + 2];
                                int firstColor;
                                // Net result of this step and the swap below: with no flags the
                                // module color comes first. Bit 1 reverses the order only for
                                // directions 0 and 1, and bit 2 only for directions 2 and above.
                                if ((transformFlags & 1) != 0 && direction < 2) {
                                    firstColor = secondColor;
                                    secondColor = endColor;
                                } else {
                                    firstColor = endColor;
                                }
                                if ((transformFlags & 2) == 0 || direction <= 1) {
                                    int swap = firstColor;
                                    firstColor = secondColor;
                                    secondColor = swap;
                                }
                                int gradientFlags;
                                // Directions 0, 1 and 2 map to gradient flags 4, 8 and 16; 3 and
                                // any other value map to 32.
                                if (direction == 0) {
                                    gradientFlags = 4;
                                } else if (direction == 1) {
                                    gradientFlags = 8;
                                } else if (direction == 2) {
                                    gradientFlags = 16;
                                } else {
                                    gradientFlags = 32;
                                }
                                // Bit 4 turns the gradient axis after the color order is fixed: 4
                                // becomes 16, 8 becomes 32, 16 becomes 8, and 32 becomes 4.
                                if ((transformFlags & 4) != 0) {
                                    if (gradientFlags == 4) {
                                        gradientFlags = 16;
                                    } else if (gradientFlags == 8) {
                                        gradientFlags = 32;
                                    } else if (gradientFlags == 16) {
                                        gradientFlags = 8;
                                    } else if (gradientFlags == 32) {
                                        gradientFlags = 4;
                                    }
                                }
                                // Gets the possibly swapped box size and the ordered colors; no
                                // graphics argument is passed.
                                Debug.drawGouraudRect(x + 0, y + 0, rectWidth, rectHeight, firstColor, secondColor, gradientFlags);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else {
                if (1 != 0) {
                    // Measuring pass: the module's box is merged into the static bounds and the
                    // method returns without drawing, whatever the kind.
                    if (boundsPass == 1) {
                        if (0 != 0) {
                            width = getTexU(moduleId);
                            height = getHeight2(moduleId);
                        } else {
                            x = drawX;
                            y = drawY;
                        }
                        // Kind 5 centres the box on the point, so a 20x10 module at (100,50)
                        // starts at (90,45). With a nonzero kind, this branch is only reached when
                        // g is null.
                        if (1 != 0 && 0 == 0 && getKerning(moduleId) == 5) {
                            x -= width >> 1;
                            y -= height >> 1;
                        }
                        // Each edge can only widen; in the example above, right becomes at least
                        // 110 and bottom at least 55.
                        if (x < boundsLeft) {
                            boundsLeft = x;
                        }
                        if (y < boundsTop) {
                            boundsTop = y;
                        }
                        if (x + width > boundsRight) {
                            boundsRight = width + x;
                        }
                        if (y + height > boundsBottom) {
                            boundsBottom = height + y;
                        }
                        return;
                    }
                } else if (boundsPass == 1) {
                    Debug.checkCondition(false, "Error: Trying to use COMPUTE RECT OPERATION but sprite_useOperationRect is FALSE!!!");
                }
                // Only kind-0 modules are drawn as bitmaps. A shape that got here because g was
                // null draws nothing.
                if (1 == 0 || 1 == 0 || getKerning(moduleId) == 0) {
                    // While painting the palette named by dirtyPalette, a module whose stamp
                    // differs from dirtyValue has its cache rebuilt for that module alone (first
                    // and last module both moduleId) before it is used.
                    if (1 != 0 && currentFrame == dirtyPalette && moduleCacheStamps != null
                            && moduleCacheStamps[moduleId] != (byte) dirtyValue) {
                        // forceGc is cleared only around this rebuild and restored afterwards, so
                        // the caller's setting is kept.
                        boolean savedForceGc = forceGc;
                        forceGc = false;
                        buildCacheImages(currentFrame, moduleId, moduleId, -1);
                        forceGc = savedForceGc;
                        // Stamping after the rebuild means a module is rebuilt once per
                        // dirtyValue, not on every paint.
                        moduleCacheStamps[moduleId] = (byte) dirtyValue;
                    }
                    if (0 != 0) {
                        int drawWidth;
                        int drawHeight;
                        if ((transformFlags & 4) != 0) {
                            drawHeight = width;
                            drawWidth = height;
                        } else {
                            drawHeight = height;
                            drawWidth = width;
                        }
                        if (1 != 0 && (this.flags & 0x20000000) != 0) {
                            if (drawWidth > 0 && drawHeight > 0) {
                                int clipX = g.getClipX();
                                int clipY = g.getClipY();
                                int clipWidth = g.getClipWidth();
                                int clipHeight = g.getClipHeight();
                                int right = drawX + drawWidth;
                                int bottom = drawY + drawHeight;
                                int left;
                                if (drawX < clipX) {
                                    left = clipX;
                                } else {
                                    left = drawX;
                                }
                                int top;
                                if (drawY < clipY) {
                                    top = clipY;
                                } else {
                                    top = drawY;
                                }
                                if (right > clipX + clipWidth) {
                                    right = clipX + clipWidth;
                                }
                                if (bottom > clipY + clipHeight) {
                                    bottom = clipY + clipHeight;
                                }
                                if (0 == 0) {
                                    g.setClip(left, top, right - left, bottom - top);
                                }
                                if (0 == 0 && (1 != 0 || 1 != 0)) {
                                    if (0 != 0) {
                                        if (recordOperation(extraCacheTexture[currentFrame][0][0], drawX, drawY, drawWidth, drawHeight, 0,
                                                modulePosXBytes[moduleId] & 0xff, modulePosYBytes[moduleId] & 0xff)) {
                                            g.drawImage(extraCacheTexture[currentFrame][0][0], drawX - (modulePosXBytes[moduleId] & 0xff),
                                                    drawY - (modulePosYBytes[moduleId] & 0xff), 0);
                                        }
                                    } else if (1 != 0 && recordOperation(extraCacheTexture[currentFrame][0][0], drawX, drawY, drawWidth, drawHeight, 0,
                                            moduleIdsA[moduleId], moduleIdsB[moduleId])) {
                                        g.drawImage(extraCacheTexture[currentFrame][0][0], drawX - moduleIdsA[moduleId],
                                                drawY - moduleIdsB[moduleId], 0);
                                    }
                                } else if (0 == 0) {
                                    if (0 != 0) {
                                        if (recordOperation(cacheSlots[currentFrame][0], drawX, drawY, drawWidth, drawHeight, 0,
                                                modulePosXBytes[moduleId] & 0xff, modulePosYBytes[moduleId] & 0xff)) {
                                            g.drawImage(cacheSlots[currentFrame][0], drawX - (modulePosXBytes[moduleId] & 0xff),
                                                    drawY - (modulePosYBytes[moduleId] & 0xff), 0);
                                        }
                                    } else if (1 != 0 && recordOperation(cacheSlots[currentFrame][0], drawX, drawY, drawWidth, drawHeight, 0,
                                            moduleIdsA[moduleId], moduleIdsB[moduleId])) {
                                        g.drawImage(cacheSlots[currentFrame][0], drawX - moduleIdsA[moduleId], drawY - moduleIdsB[moduleId], 0);
                                    }
                                } else if (0 != 0) {
                                    if (recordOperation(cacheSlots[currentFrame][0], drawX, drawY, drawWidth, drawHeight, 0,
                                            modulePosXBytes[moduleId] & 0xff, modulePosYBytes[moduleId] & 0xff)) {
                                        if (0 != 0) {
                                            g.drawImage(BackBuffer.createImage(cacheSlots[currentFrame][0], modulePosXBytes[moduleId] & 0xff,
                                                    modulePosYBytes[moduleId] & 0xff, drawWidth, drawHeight, 0), drawX, drawY, 0);
                                        } else {
                                            g.drawRegion(cacheSlots[currentFrame][0], modulePosXBytes[moduleId] & 0xff,
                                                    modulePosYBytes[moduleId] & 0xff, drawWidth, drawHeight, 0, drawX, drawY, 0);
                                        }
                                    }
                                } else if (1 != 0 && recordOperation(cacheSlots[currentFrame][0], drawX, drawY, drawWidth, drawHeight, 0,
                                        moduleIdsA[moduleId], moduleIdsB[moduleId])) {
                                    if (0 != 0) {
                                        g.drawImage(BackBuffer.createImage(cacheSlots[currentFrame][0], moduleIdsA[moduleId],
                                                moduleIdsB[moduleId], drawWidth, drawHeight, 0), drawX, drawY, 0);
                                    } else {
                                        g.drawRegion(cacheSlots[currentFrame][0], moduleIdsA[moduleId], moduleIdsB[moduleId],
                                                drawWidth, drawHeight, 0, drawX, drawY, 0);
                                    }
                                }
                                if (0 == 0) {
                                    g.setClip(clipX, clipY, clipWidth, clipHeight);
                                }
                            }
                        } else if (0 == 0 && (1 != 0 || 1 != 0)) {
                            if (extraCacheTexture == null || currentFrame >= extraCacheTexture.length
                                    || extraCacheTexture[currentFrame] == null || moduleId >= extraCacheTexture[currentFrame].length
                                    || extraCacheTexture[currentFrame][moduleId] == null
                                    || transformFlags >= extraCacheTexture[currentFrame][moduleId].length
                                    || extraCacheTexture[currentFrame][moduleId][transformFlags] == null) {
                                Debug.checkCondition(false, "Not loaded module image: pal = " + currentFrame + " module = " + moduleId
                                        + " flags = " + transformFlags);
                            }
                            if (0 != 0 && 1 != 0 && (this.flags & 0x2000000) != 0) {
                                transformFlags = 0;
                            }
                            BackBuffer image = null;
                            if (transformFlags < extraCacheTexture[currentFrame][moduleId].length) {
                                image = extraCacheTexture[currentFrame][moduleId][transformFlags];
                            }
                            if (image == null) {
                                image = buildPngFromIndex(currentFrame, false, moduleId, drawWidth, drawHeight, transformFlags);
                            }
                            if (recordOperation(image, drawX, drawY, drawWidth, drawHeight, 0, 0, 0)) {
                                g.drawImage(image, drawX, drawY, 0);
                            }
                        } else {
                            if (cacheSlots == null || currentFrame >= cacheSlots.length || cacheSlots[currentFrame] == null
                                    || moduleId >= cacheSlots[currentFrame].length) {
                                Debug.checkCondition(false, "Not loaded module image: pal = " + currentFrame + " module = " + moduleId);
                            }
                            if (0 != 0 && 1 != 0 && (this.flags & 0x2000000) != 0) {
                                BackBuffer image = cacheSlots[currentFrame][moduleId];
                                if (image == null) {
                                    image = buildPngFromIndex(currentFrame, false, moduleId, drawWidth, drawHeight, 0);
                                }
                                if (image == null) {
                                    Debug.checkCondition(false, "Not loaded module image");
                                }
                                if (recordOperation(image, drawX, drawY, drawWidth, drawHeight, 0, 0, 0)) {
                                    g.drawImage(image, drawX, drawY, 0);
                                }
                            } else if (0 != 0) {
                                if (recordOperation(cacheSlots[currentFrame][moduleId], drawX, drawY, drawWidth, drawHeight,
                                        transformTable[transformFlags & 7], 0, 0)) {
                                    if (transformTable[transformFlags & 7] == 0) {
                                        g.drawImage(cacheSlots[currentFrame][moduleId], drawX, drawY, 0);
                                    } else if (0 != 0) {
                                        g.drawImage(BackBuffer.createImage(cacheSlots[currentFrame][moduleId], 0, 0, drawWidth, drawHeight,
                                                transformTable[transformFlags & 7]), drawX, drawY, 0);
                                    } else {
                                        g.drawRegion(cacheSlots[currentFrame][moduleId], 0, 0, drawWidth, drawHeight,
                                                transformTable[transformFlags & 7], drawX, drawY, 0);
                                    }
                                }
                            } else if (recordOperation(cacheSlots[currentFrame][moduleId], drawX, drawY, drawWidth, drawHeight, 0, 0, 0)) {
                                g.drawImage(cacheSlots[currentFrame][moduleId], drawX, drawY, 0);
                            }
                        }
                    } else if (width > 0 && height > 0) {
                        // When g has a target rectangle, modules lying wholly outside it are
                        // skipped before any image or pixel work.
                        if (0 == 0 && Debug.hasTarget(g)) {
                            int targetX = Debug.getClipX(g);
                            int targetY = Debug.getClipY(g);
                            int targetWidth = Debug.getWidth2(g);
                            int targetHeight = Debug.getHeight3(g);
                            int checkHeight;
                            int checkWidth;
                            int checkY;
                            int checkX;
                            if (0 != 0) {
                                checkHeight = width;
                                checkWidth = height;
                                checkY = y;
                                checkX = x;
                            } else {
                                checkHeight = height;
                                checkWidth = width;
                                checkY = drawY;
                                checkX = drawX;
                            }
                            if (0 != 0 && Debug.hasFlag(11)) {
                                int slotA = Debug.getModuleSlotA();
                                int slotB = Debug.getModuleSlotB();
                                int scaledWidth = checkWidth * slotA / 100;
                                int scaledHeight = checkHeight * slotB / 100;
                                if (scaledWidth + checkX < targetX || scaledHeight + checkY < targetY
                                        || checkX >= targetX + targetWidth || checkY >= targetY + targetHeight) {
                                    return;
                                }
                            } else if (checkWidth + checkX < targetX || checkHeight + checkY < targetY
                                    || checkX >= targetX + targetWidth || checkY >= targetY + targetHeight) {
                                // Culled. The left and top tests are strict: with a 240-wide
                                // target at 0, a 10-wide module at -10 still draws because its
                                // right edge equals targetX, while one at 240 is dropped.
                                return;
                            }
                        }
                        if (0 != 0 && useCoordinateScaling) {
                            drawX = scaleX(drawX);
                            drawY = scaleY(drawY);
                        }
                        int drawHeight;
                        int drawWidth;
                        BackBuffer image;
                        // Atlas route, taken when miscFlags has 0x20000000; otherwise the draw
                        // size falls back to the on-screen width and height below.
                        if (1 != 0 && (1 == 0 || (this.flags & 0x20000000) != 0)) {
                            // drawWidth and drawHeight are the source region size here, so bit 4
                            // swaps them back. A 20x10 module with bit 4 is 10 wide and 20 high on
                            // screen but reads a 20x10 region from the atlas.
                            if ((transformFlags & 4) != 0) {
                                drawHeight = width;
                                drawWidth = height;
                            } else {
                                drawHeight = height;
                                drawWidth = width;
                            }
                            if (1 == 0 || (this.flags & 0x20000000) != 0) {
                                // With cacheFlags bit 1 clear, the module is drawn from an atlas
                                // image; with it set, the palette's first intCache2 pixel array is
                                // drawn instead.
                                if (0 == 0 && (1 == 0 || (cacheFlags & 1) == 0)) {
                                    // Builds the palette's caches on first use, so cacheSlots need
                                    // not be filled before painting.
                                    if (cacheSlots == null || cacheSlots[currentFrame] == null) {
                                        buildCacheImages(currentFrame, 0, 0, 0);
                                    }
                                    int srcX;
                                    int srcY;
                                    // Source corner of the module inside the atlas: moduleIdsA/B
                                    // when miscFlags has 0x20, otherwise the atlas origin.
                                    if (1 != 0 && (1 == 0 || (this.flags & 0x20) != 0)) {
                                        short offsetX = moduleIdsA[moduleId];
                                        short offsetY = moduleIdsB[moduleId];
                                        srcX = offsetX;
                                        srcY = offsetY;
                                    } else if (0 != 0 && (1 == 0 || (this.flags & 2) != 0)) {
                                        srcX = modulePosXBytes[moduleId] & 0xff;
                                        srcY = modulePosYBytes[moduleId] & 0xff;
                                    } else {
                                        srcX = 0;
                                        srcY = 0;
                                    }
                                    if (0 != 0) {
                                        int transform = transformTable[transformFlags & 7];
                                        int slot = transform > 2 ? 0 : transform;
                                        image = cacheSlots[currentFrame][slot];
                                        if (transformTable[transformFlags & 7] == 2) {
                                            srcX = image.getWidth() - (srcX + drawWidth);
                                        } else if (transformTable[transformFlags & 7] == 1) {
                                            srcY = image.getHeight() - (srcY + drawHeight);
                                        }
                                    } else if ((this.flags & 0x40000000) != 0) {
                                        image = cacheSlots[currentFrame][moduleImageIndices[moduleId]];
                                    } else {
                                        image = cacheSlots[currentFrame][0];
                                    }
                                    // When any effect bit in 0x3de0 is active, the module's region
                                    // is copied out of the atlas as ints and sent through
                                    // applyEffects instead of being drawn directly.
                                    if (Debug.bufferPending && (Debug.effectFlags & 0x3de0) != 0) {
                                        boolean alpha = this.hasAlpha;
                                        int[] pixels = getIntBuffer((int[]) null);
                                        // Copies a drawWidth x drawHeight block starting at (srcX,
                                        // srcY), with a scan length of drawWidth.
                                        Debug.getRgbData(image, pixels, 0, drawWidth, srcX, srcY, drawWidth, drawHeight);
                                        int[] result = Debug.applyEffects(g, pixels, drawX, drawY, moduleWidth, moduleHeight,
                                                transformFlags, alpha, hasPartialAlpha);
                                        // A null result from applyEffects ends the call with
                                        // nothing drawn.
                                        if (result == null) {
                                            return;
                                        }
                                        // Effects may change the size, so the block is drawn at
                                        // Debug.effectWidth x effectHeight with no transform.
                                        moduleWidth = Debug.effectWidth;
                                        moduleHeight = Debug.effectHeight;
                                        if (0 != 0) {
                                            g.drawImage(Debug.wrapPixels(result, moduleWidth, moduleHeight, alpha), drawX, drawY, 0);
                                        } else if (0 != 0) {
                                            Debug.drawRgbBlock(g, result, 0, moduleWidth, drawX, drawY, moduleWidth, moduleHeight, alpha,
                                                    true, 0, -1, false);
                                        } else {
                                            Debug.drawRgbBlock(g, result, 0, moduleWidth, drawX, drawY, moduleWidth, moduleHeight, alpha,
                                                    true, 0, -1, true);
                                        }
                                        // These are reset because the per-module block further
                                        // down also runs after this one when miscFlags has a bit
                                        // of 0x1000008, and that block reads the post-effect size
                                        // and flags.
                                        drawHeight = moduleHeight;
                                        drawWidth = moduleWidth;
                                        transformFlags = 0;
                                    } else {
                                        int offsetX;
                                        if (0 != 0) {
                                            offsetX = image.getWidth() - (srcY + drawWidth);
                                            srcY = srcX;
                                        } else {
                                            offsetX = srcX;
                                        }
                                        if (0 != 0) {
                                            int clipX = g.getClipX();
                                            int clipY = g.getClipY();
                                            int clipWidth = g.getClipWidth();
                                            int clipHeight = g.getClipHeight();
                                            int right = drawX + drawWidth;
                                            int bottom = drawY + drawHeight;
                                            int left;
                                            if (drawX < clipX) {
                                                left = clipX;
                                            } else {
                                                left = drawX;
                                            }
                                            int top;
                                            if (drawY < clipY) {
                                                top = clipY;
                                            } else {
                                                top = drawY;
                                            }
                                            g.setClip(left, top, (right > clipX + clipWidth ? clipX + clipWidth : right) - left,
                                                    (bottom > clipY + clipHeight ? clipY + clipHeight : bottom) - top);
                                            if (recordOperation(image, drawX, drawY, drawWidth, drawHeight, 0, offsetX, srcY)) {
                                                g.drawImage(image, drawX - offsetX, drawY - srcY, 0);
                                            }
                                            g.setClip(clipX, clipY, clipWidth, clipHeight);
                                        } else if (1 != 0 && indexTable != null) {
                                            boolean alpha = Debug.dirty;
                                            int[] pixels = getIntBuffer((int[]) null);
                                            Debug.getRgbData(image, pixels, 0, drawWidth, offsetX, srcY, drawWidth, drawHeight);
                                            Debug.drawRgbBlock(g, pixels, 0, drawWidth, drawX, drawY, drawWidth, drawHeight, alpha, alpha,
                                                    transformFlags, -1, false);
                                        } else if (recordOperation(image, drawX, drawY, drawWidth, drawHeight, transformTable[transformFlags & 7],
                                                offsetX, srcY)) {
                                            if (0 != 0) {
                                                g.drawImage(BackBuffer.createImage(image, offsetX, srcY, drawWidth, drawHeight,
                                                        transformTable[transformFlags & 7]), drawX, drawY, 0);
                                            } else {
                                                if (0 != 0 && drawWidth == 1 && drawHeight == 1) {
                                                    return;
                                                }
                                                g.drawRegion(image, offsetX, srcY, drawWidth, drawHeight, transformTable[transformFlags & 7],
                                                        drawX, drawY, 0);
                                            }
                                        }
                                    }
                                } else {
                                    // Pixel-array atlas route: the palette's first intCache2 array
                                    // is built if absent and drawn whole at the draw position,
                                    // with no flags and no source offset.
                                    if (intCache2 == null || intCache2[currentFrame] == null) {
                                        buildCacheImages(currentFrame, 0, 0, 0);
                                    }
                                    if (recordOperation(intCache2[currentFrame][0], drawX, drawY, drawWidth, drawHeight, 0, 0, 0)) {
                                        Debug.drawRgbBlock(g, intCache2[currentFrame][0], 0, drawWidth, drawX, drawY, drawWidth, drawHeight,
                                                this.hasAlpha, hasPartialAlpha, 0, -1, true);
                                        // image stays null for the per-module block below, which
                                        // only replaces it when a cacheSlots row exists.
                                        image = null;
                                    } else {
                                        image = null;
                                    }
                                }
                            } else {
                                image = null;
                            }
                        } else {
                            drawHeight = height;
                            drawWidth = width;
                            image = null;
                        }
                        if (0 != 0) {
                            if (frameImages != null && frameImages[currentFrame] != null) {
                                image = frameImages[currentFrame];
                            }
                            if (image != null) {
                                int srcX;
                                int srcY;
                                if (0 != 0) {
                                    srcX = modulePosXBytes[moduleId] & 0xff;
                                    srcY = modulePosYBytes[moduleId] & 0xff;
                                } else if (1 != 0) {
                                    short offsetX = moduleIdsA[moduleId];
                                    short offsetY = moduleIdsB[moduleId];
                                    srcX = offsetX;
                                    srcY = offsetY;
                                } else {
                                    srcX = 0;
                                    srcY = 0;
                                }
                                int offsetX;
                                if (0 != 0) {
                                    offsetX = image.getWidth() - (srcY + drawWidth);
                                    srcY = srcX;
                                } else {
                                    offsetX = srcX;
                                }
                                if (recordOperation(image, drawX, drawY, drawWidth, drawHeight, transformTable[transformFlags & 7], offsetX, srcY)) {
                                    if (0 != 0) {
                                        g.drawImage(BackBuffer.createImage(image, offsetX, srcY, drawWidth, drawHeight,
                                                transformTable[transformFlags & 7]), drawX, drawY, 0);
                                    } else {
                                        g.drawRegion(image, offsetX, srcY, drawWidth, drawHeight, transformTable[transformFlags & 7],
                                                drawX, drawY, 0);
                                    }
                                }
                            }
                        }
                        // Per-module route, enabled by either bit of 0x1000008. It runs after the
                        // atlas block rather than in place of it, so when both bit groups are set,
                        // both run in one call.
                        if (1 != 0 && (1 == 0 || (this.flags & 0x1000008) != 0) && 0 == 0) {
                            // A cached image for this palette and module replaces image whenever
                            // that cache row exists.
                            if (cacheSlots != null && cacheSlots[currentFrame] != null) {
                                image = cacheSlots[currentFrame][moduleId];
                            }
                            int[] pixels;
                            // Cached pixels let the code below skip decoding; with no row, pixels
                            // starts as null.
                            if (intCache2 != null && intCache2[currentFrame] != null) {
                                pixels = intCache2[currentFrame][moduleId];
                            } else {
                                pixels = null;
                            }
                            if (0 != 0 && pixels == null && image == null && hasFlag() && moduleId == (colorMask & 0xffff)
                                    && currentFrame == (colorMask & 0xfff0000) >> 16) {
                                pixels = getIntBuffer((int[]) null);
                                if (0 != 0) {
                                    Debug.logText("PaintModule: Single Frame Module Cache Hit! Pal[" + currentFrame + "] and Module["
                                            + moduleId + "]");
                                }
                            }
                            if (0 != 0) {
                                if (image == null && (cacheFlags & 8) != 0
                                        && (paletteIndexImages == null || paletteIndexImages[moduleId] == null)) {
                                    buildPaletteIndexCache(moduleId, moduleId);
                                }
                            } else if ((cacheFlags & 8) != 0) {
                                Debug.checkCondition(false,
                                        "PaintModule: Using FLAG_USE_PAL_INDEX_CACHE but sprite_usePaletteIndexCache is FALSE!");
                            }
                            // The local alpha starts from hasAlpha; effect steps overwrite it with
                            // Debug.dirty.
                            boolean alpha = this.hasAlpha;
                            // With cacheFlags bit 1 clear, an image is built or reused; with it
                            // set, control goes to the pixel-array route at the end.
                            if (0 == 0 && (1 == 0 || (cacheFlags & 1) == 0) && (0 == 0 || image != null || (cacheFlags & 8) == 0)) {
                                // No cached image, so use cached pixels or decode them now.
                                if (image == null) {
                                    if (pixels == null) {
                                        pixels = decodeImageInt(moduleId);
                                    }
                                    // A failed decode ends the call with nothing drawn.
                                    if (pixels == null) {
                                        if (0 != 0) {
                                            Debug.logText("DecodeImage() FAILED !");
                                        }
                                        return;
                                    }
                                    // Records the palette and module decoded last, packed as
                                    // palette << 16 | module.
                                    if (hasFlag()) {
                                        colorMask = currentFrame << 16 | moduleId;
                                    }
                                    if (0 != 0 || Debug.bufferPending && (Debug.effectFlags & 0x3de0) != 0) {
                                        // Effects receive the decoded pixels at their stored size
                                        // together with the caller's flags; a null result ends the
                                        // call.
                                        if (Debug.bufferPending && (Debug.effectFlags & 0x3de0) != 0) {
                                            int srcWidth;
                                            int srcHeight;
                                            if (0 != 0) {
                                                srcHeight = moduleWidth;
                                                srcWidth = moduleHeight;
                                                transformFlags = flags | 4;
                                            } else {
                                                srcHeight = moduleHeight;
                                                srcWidth = moduleWidth;
                                            }
                                            pixels = Debug.applyEffects(g, pixels, drawX, drawY, srcWidth, srcHeight, transformFlags,
                                                    alpha, hasPartialAlpha);
                                            if (pixels == null) {
                                                return;
                                            }
                                            // The effect output has its own alpha and size, which
                                            // are read back from Debug after the call.
                                            alpha = Debug.dirty;
                                            moduleWidth = Debug.effectWidth;
                                            moduleHeight = Debug.effectHeight;
                                            if (0 != 0) {
                                                g.drawImage(Debug.wrapPixels(pixels, moduleWidth, moduleHeight, alpha), drawX, drawY, 0);
                                                return;
                                            }
                                            if (0 != 0) {
                                                Debug.drawRgbBlock(g, pixels, 0, moduleWidth, drawX, drawY, moduleWidth, moduleHeight,
                                                        alpha, alpha, 0, -1, false);
                                                return;
                                            }
                                            // Flags become 0 because the caller's flags already
                                            // went into applyEffects; the output is drawn
                                            // untransformed at its new size.
                                            drawWidth = moduleWidth;
                                            transformFlags = 0;
                                            drawHeight = moduleHeight;
                                        }
                                        if (0 != 0 && cacheIndex >= 0) {
                                            if (cacheSlots == null) {
                                                cacheSlots = new BackBuffer[paletteCount][];
                                                for (int palette = 0; palette < paletteCount; palette++) {
                                                    cacheSlots[palette] = new BackBuffer[moduleCount];
                                                }
                                            }
                                            BackBuffer built;
                                            if (0 != 0) {
                                                int[] rotated = new int[drawWidth * drawHeight];
                                                int rowLength;
                                                int rowCount;
                                                if ((transformFlags & 4) != 0) {
                                                    rowLength = drawHeight;
                                                    rowCount = drawWidth;
                                                } else {
                                                    rowLength = drawWidth;
                                                    rowCount = drawHeight;
                                                }
                                                for (int row = 0; row < rowCount; row++) {
                                                    for (int col = 0; col < rowLength; col++) {
                                                        rotated[rowLength - col - 1 + row * rowLength] = pixels[rowCount * col + row];
                                                    }
                                                }
                                                built = (transformFlags & 4) != 0 ? Debug.wrapPixels(rotated, drawHeight, drawWidth, this.hasAlpha)
                                                        : Debug.wrapPixels(rotated, drawWidth, drawHeight, this.hasAlpha);
                                            } else if ((transformFlags & 4) != 0) {
                                                built = Debug.wrapPixels(pixels, drawHeight, drawWidth, this.hasAlpha);
                                            } else {
                                                built = Debug.wrapPixels(pixels, drawWidth, drawHeight, this.hasAlpha);
                                            }
                                            cacheStore(moduleId, built);
                                            if (recordOperation(built, drawX, drawY, drawWidth, drawHeight, transformTable[transformFlags & 7], 0, 0)) {
                                                if (transformTable[transformFlags & 7] == 0) {
                                                    g.drawImage(built, drawX, drawY, 0);
                                                    return;
                                                }
                                                if ((transformFlags & 4) != 0) {
                                                    g.drawRegion(built, 0, 0, drawHeight, drawWidth, transformTable[transformFlags & 7],
                                                            drawX, drawY, 0);
                                                    return;
                                                }
                                                g.drawRegion(built, 0, 0, drawWidth, drawHeight, transformTable[transformFlags & 7],
                                                        drawX, drawY, 0);
                                            }
                                            return;
                                        }
                                        int blockWidth;
                                        int blockHeight;
                                        if (0 != 0) {
                                            blockHeight = moduleWidth;
                                            blockWidth = moduleHeight;
                                            transformFlags = flags;
                                        } else {
                                            // The block is the effect output's new size, placed at
                                            // the draw position.
                                            blockHeight = moduleHeight;
                                            y = drawY;
                                            x = drawX;
                                            blockWidth = moduleWidth;
                                        }
                                        // Draws the effect output with its width as scan length,
                                        // then returns.
                                        Debug.drawRgbBlock(g, pixels, 0, blockWidth, x, y, blockWidth, blockHeight, alpha, alpha,
                                                transformFlags, -1, true);
                                        return;
                                    }
                                    // With indexTable set, decoded pixels are drawn directly by
                                    // drawRgbBlock at the stored module size, and the flag bits
                                    // are passed along for that call to apply.
                                    if (1 != 0 && indexTable != null) {
                                        int blockWidth;
                                        int blockHeight;
                                        if (0 != 0) {
                                            blockHeight = moduleWidth;
                                            blockWidth = moduleHeight;
                                        } else {
                                            blockHeight = moduleHeight;
                                            blockWidth = moduleWidth;
                                            flags = transformFlags;
                                            y = drawY;
                                            x = drawX;
                                        }
                                        Debug.drawRgbBlock(g, pixels, 0, blockWidth, x, y, blockWidth, blockHeight, alpha, alpha, flags,
                                                -1, true);
                                        return;
                                    }
                                    if (0 != 0) {
                                        int[] rotated = new int[drawWidth * drawHeight];
                                        int rowLength;
                                        int rowCount;
                                        if ((transformFlags & 4) != 0) {
                                            rowLength = drawHeight;
                                            rowCount = drawWidth;
                                        } else {
                                            rowLength = drawWidth;
                                            rowCount = drawHeight;
                                        }
                                        for (int row = 0; row < rowCount; row++) {
                                            for (int col = 0; col < rowLength; col++) {
                                                rotated[rowLength - col - 1 + row * rowLength] = pixels[rowCount * col + row];
                                            }
                                        }
                                        image = (transformFlags & 4) != 0 ? Debug.wrapPixels(rotated, drawHeight, drawWidth, this.hasAlpha)
                                                : Debug.wrapPixels(rotated, drawWidth, drawHeight, this.hasAlpha);
                                    } else if ((transformFlags & 4) != 0) {
                                        image = Debug.wrapPixels(pixels, drawHeight, drawWidth, this.hasAlpha);
                                    } else {
                                        image = Debug.wrapPixels(pixels, drawWidth, drawHeight, this.hasAlpha);
                                    }
                                }
                                // On the image route, effects go through applyImageEffects, which
                                // takes the image rather than a pixel array.
                                if (Debug.bufferPending && (Debug.effectFlags & 0x3de0) != 0) {
                                    int[] result = Debug.processSpriteEffects(g, image, drawX, drawY, moduleWidth, moduleHeight,
                                            transformFlags, alpha, hasPartialAlpha);
                                    // A null result draws nothing; otherwise the output is drawn
                                    // untransformed with its own alpha and size.
                                    if (result != null) {
                                        boolean resultAlpha = Debug.dirty;
                                        int resultWidth = Debug.effectWidth;
                                        int resultHeight = Debug.effectHeight;
                                        if (0 != 0) {
                                            g.drawImage(Debug.wrapPixels(result, resultWidth, resultHeight, resultAlpha), drawX, drawY, 0);
                                        } else if (0 != 0) {
                                            Debug.drawRgbBlock(g, result, 0, resultWidth, drawX, drawY, resultWidth, resultHeight,
                                                    resultAlpha, true, 0, -1, false);
                                        } else {
                                            Debug.drawRgbBlock(g, result, 0, resultWidth, drawX, drawY, resultWidth, resultHeight,
                                                    resultAlpha, true, 0, -1, true);
                                        }
                                    }
                                } else {
                                    // The stored, unrotated size is the region read from the
                                    // image; the transform then turns it on screen.
                                    int imageWidth = getTexU(moduleId);
                                    int imageHeight = getHeight2(moduleId);
                                    if (0 != 0 && useCoordinateScaling) {
                                        imageWidth = scaleX(imageWidth);
                                        imageHeight = scaleY(imageHeight);
                                    }
                                    int regionHeight;
                                    int regionWidth;
                                    if (0 != 0) {
                                        regionHeight = imageWidth;
                                        regionWidth = imageHeight;
                                    } else {
                                        regionHeight = imageHeight;
                                        regionWidth = imageWidth;
                                    }
                                    // With indexTable set, the image is read back as ints and
                                    // drawn by drawRgbBlock with the raw flags.
                                    if (1 != 0 && indexTable != null) {
                                        int[] buffer = getIntBuffer((int[]) null);
                                        Debug.getRgbData(image, buffer, 0, regionWidth, 0, 0, regionWidth, regionHeight);
                                        Debug.drawRgbBlock(g, buffer, 0, regionWidth, drawX, drawY, regionWidth, regionHeight, alpha,
                                                alpha, transformFlags, -1, false);
                                    } else {
                                        // The image goes to cacheStore before drawing,
                                        // whether it came from the cache or was just wrapped.
                                        cacheStore(moduleId, image);
                                        if (recordOperation(image, drawX, drawY, regionWidth, regionHeight, transformTable[transformFlags & 7], 0, 0)) {
                                            if (0 != 0 && (drawX < 0 || drawY < 0 && (transformFlags & 3) != 0)) {
                                                int fullWidth = image.getWidth();
                                                int fullHeight = image.getHeight();
                                                int[] buffer = getIntBuffer((int[]) null);
                                                Debug.getRgbData(image, buffer, 0, fullWidth, 0, 0, fullWidth, fullHeight);
                                                Debug.drawRgbBlock(g, buffer, 0, moduleWidth, drawX, drawY, moduleWidth, moduleHeight,
                                                        alpha, alpha, transformFlags, -1, true);
                                            } else if (transformTable[transformFlags & 7] == 0) {
                                                // A transform table entry of 0 means no transform,
                                                // so plain drawImage is used.
                                                g.drawImage(image, drawX, drawY, 0);
                                            } else if (0 != 0) {
                                                g.drawImage(BackBuffer.createImage(image, 0, 0, regionWidth, regionHeight,
                                                        transformTable[transformFlags & 7]), drawX, drawY, 0);
                                            } else {
                                                // Otherwise drawRegion applies the transform to the
                                                // whole stored-size image.
                                                g.drawRegion(image, 0, 0, regionWidth, regionHeight, transformTable[transformFlags & 7],
                                                        drawX, drawY, 0);
                                            }
                                        }
                                    }
                                }
                            } else {
                                int decodedFlag = 1;
                                // Pixel-array route: decode when no cached pixels exist, and
                                // record colorMask the same way as the image route.
                                if (pixels == null && (0 == 0 || (cacheFlags & 8) == 0)) {
                                    if (0 != 0) {
                                        decodedFlag = 0;
                                    }
                                    pixels = decodeImageInt(moduleId);
                                    if (hasFlag()) {
                                        colorMask = currentFrame << 16 | moduleId;
                                    }
                                    if (0 != 0 && cacheIndex >= 0) {
                                        cachePut(moduleId, drawWidth * drawHeight, pixels);
                                    }
                                }
                                // Effects receive the stored size and current flags; their output
                                // replaces pixels, alpha and size, and the flags are cleared.
                                if (Debug.bufferPending && (Debug.effectFlags & 0x3de0) != 0) {
                                    int srcWidth;
                                    int srcHeight;
                                    if (0 != 0 && decodedFlag == 0) {
                                        srcHeight = moduleWidth;
                                        srcWidth = moduleHeight;
                                        transformFlags = flags | 4;
                                    } else {
                                        srcHeight = moduleHeight;
                                        srcWidth = moduleWidth;
                                    }
                                    if (0 != 0 && (cacheFlags & 8) != 0) {
                                        pixels = Debug.processEffects(g, paletteIndexImages[moduleId], intCache[currentFrame], drawX,
                                                drawY, srcWidth, srcHeight, transformFlags, this.hasAlpha, hasPartialAlpha);
                                    } else {
                                        pixels = Debug.applyEffects(g, pixels, drawX, drawY, srcWidth, srcHeight, transformFlags, alpha,
                                                hasPartialAlpha);
                                    }
                                    // Null effect output ends the call with nothing drawn.
                                    if (pixels == null) {
                                        return;
                                    }
                                    alpha = Debug.dirty;
                                    drawWidth = Debug.effectWidth;
                                    drawHeight = Debug.effectHeight;
                                    transformFlags = 0;
                                    if (0 != 0) {
                                        g.drawImage(Debug.wrapPixels(pixels, drawWidth, drawHeight, alpha), drawX, drawY, 0);
                                        return;
                                    }
                                    // moduleWidth and moduleHeight are overwritten because the
                                    // final drawRgbBlock takes its block size from them.
                                    moduleHeight = drawHeight;
                                    moduleWidth = drawWidth;
                                } else if (0 != 0 && (cacheFlags & 8) != 0) {
                                    pixels = getIntBuffer((int[]) null);
                                    int[] palette = intCache[currentFrame];
                                    byte[] indices = paletteIndexImages[moduleId];
                                    int length = indices.length;
                                    while (--length >= 0) {
                                        pixels[length] = palette[indices[length] & 0xff];
                                    }
                                }
                                // recordOperation gets the draw size and flags and decides whether
                                // anything is drawn at all.
                                if (recordOperation(pixels, drawX, drawY, drawWidth, drawHeight, transformFlags, 0, 0)) {
                                    boolean direct = true;
                                    int blockWidth;
                                    int blockHeight;
                                    // The labelled block chooses the block size; on this route it
                                    // ends with the stored module size, the draw position and the
                                    // current flags.
                                    chooseSize: {
                                        if (0 != 0) {
                                            if (decodedFlag == 0) {
                                                direct = true;
                                            } else {
                                                direct = false;
                                            }
                                            if (direct) {
                                                blockHeight = moduleWidth;
                                                blockWidth = moduleHeight;
                                                break chooseSize;
                                            }
                                        }
                                        blockHeight = moduleHeight;
                                        y = drawY;
                                        x = drawX;
                                        blockWidth = moduleWidth;
                                        flags = transformFlags;
                                    }
                                    // Final draw: drawRgbBlock gets the flags to apply itself,
                                    // pixelDrawMode as its mode, and direct set to true.
                                    Debug.drawRgbBlock(g, pixels, 0, blockWidth, x, y, blockWidth, blockHeight, alpha, alpha, flags,
                                            pixelDrawMode, direct);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    static int moduleMask;

    int[][] charMapInt;

    int charMapIntBuckets;

    /**
     * Colour pairs for the font: entry id*2 is the fill colour and id*2+1 the outline colour of
     * palette id.
     */
    int[] fontPalettes;

    private int fontPaletteIndex;

    byte[][] byteRowsD;

    short[][][] cache16;

    void paintFrame2(Graphics g, int frame, int dx, int dy, int transform, int pal, int alpha) {
        if (0 != 0) {
            int frameLeft = getFrameX(frame) + dx;
            int frameTop = getFrameY(frame) + dy;
            int clipLeft = Debug.getClipX(g);
            int clipTop = Debug.getClipY(g);
            int frameW = getFrameWidth(frame) + frameLeft - 1;
            int frameH = getFrameHeight(frame) + frameTop - 1;
            int clipW = Debug.getWidth2(g) + clipLeft - 1;
            int clipH = Debug.getHeight3(g) + clipTop - 1;
            if (!Debug.rectIntersects(frameLeft, frameTop, frameW, frameH, clipLeft, clipTop, clipW, clipH)) {
                return;
            }
        }
        int frameModuleCount;
        if (0 != 0 && boundsPass == 0 && isFrameCached(frame, currentFrame)) {
            if (0 != 0 && (cacheFlags & 2) != 0) {
                Debug.logText("PaintFrame: Frame is cached but because module masking is enabled it is not being used!");
                frameModuleCount = getCharLimit(frame);
            } else if (!drawFrame(g, frame, dx, dy, transform)) {
                frameModuleCount = getCharLimit(frame);
            } else {
                // drawn from the cache
                frameModuleCount = -1;
            }
        } else {
            // Reads the number of module entries in this frame; a count of zero or less skips all
            // drawing below.
            frameModuleCount = getCharLimit(frame);
        }
        if (frameModuleCount > 0) {
            // colorMask is set before and after the module loop, so painting leaves it in the same
            // state whatever the modules did to it.
            if (hasFlag()) {
                colorMask = 268435455;
            }
            if (0 != 0 && (cacheFlags & 2) != 0) {
                int myPaintInt = 0;
                for (int j = 0; j < frameModuleCount; j++) {
                    int moduleIndex = getModuleIndex(frame, j);
                    if (getKerning(moduleIndex) == 5 && moduleIndex < 32) {
                        myPaintInt = 1 << moduleIndex;
                    } else {
                        if ((moduleMask & myPaintInt) != 0) {
                            paintModule(g, frame, j, dx, dy, transform, pal, alpha);
                        }
                    }
                }
            } else {
                // Entries are painted in stored order, so later entries are drawn after, and so
                // over, earlier ones; every module gets the same origin, transform, palette and
                // alpha.
                for (int j = 0; j < frameModuleCount; j++) {
                    paintModule(g, frame, j, dx, dy, transform, pal, alpha);
                }
            }
            if (hasFlag()) {
                colorMask = 268435455;
            }
        }
    }

    /**
     * Draws entry i of frame relative to (dx, dy); the entry's own offset is moved to suit the
     * caller's transform before it is added to the origin.
     */
    void paintModule(Graphics g, int frame, int i, int dx, int dy, int transform, int pal, int alpha) {
        int palEntryIndex;
        int moduleAttr;
        int moduleIndex;
        if (0 != 0) {
            palEntryIndex = moduleStart[frame] + i << 2;
            moduleAttr = moduleData2[palEntryIndex + 3] & 0xFF;
            moduleIndex = moduleData2[palEntryIndex] & 0xFF;
        } else {
            // Entry index is the frame's first entry plus i: with moduleStart[frame] = 10 and i =
            // 2, entry 12 is read from every per-entry array.
            palEntryIndex = moduleStart[frame] + i;
            moduleAttr = moduleFlags[palEntryIndex] & 0xff;
            if (0 == 0 && (0 == 0 || (this.flags & 0x100000) == 0)) {
                moduleIndex = charModules[palEntryIndex] & 0xff;
            } else {
                moduleIndex = charModules16[palEntryIndex];
            }
        }
        if (0 != 0 && 0 == 0 && (0 == 0 || (this.flags & 0x100000) == 0)) {
            moduleIndex |= (moduleAttr & 0xC0) << 2;
        }
        if (0 != 0 && (1 == 0 || (this.flags & 0x4000) != 0) && (cacheFlags & 0x10) == 0) {
            currentFrame = fmodulePalettes[palEntryIndex] & 0xFF;
        }
        int bitmapIndex;
        // When a mapping row is active, the module index is translated through frameCache; the
        // result is only used here to look up the module's size.
        if (1 != 0 && (0 == 0 || (moduleAttr & 0x10) == 0) && activeMapIndex >= 0) {
            bitmapIndex = frameCache[activeMapIndex][moduleIndex];
        } else {
            bitmapIndex = moduleIndex;
        }
        int fw;
        int fh;
        if (0 != 0 && (moduleAttr & 0x10) != 0) {
            fw = 0;
            fh = 0;
        } else {
            // fw and fh hold the module's unrotated width and height.
            fw = getTexU(bitmapIndex);
            fh = getHeight2(bitmapIndex);
        }
        int deltaX;
        int deltaY;
        if (1 != 0) {
            if (0 != 0) {
                deltaX = moduleData2[palEntryIndex + 1];
                deltaY = moduleData2[palEntryIndex + 2];
            } else {
                deltaX = getFlagsA(palEntryIndex);
                deltaY = getFlagsB(palEntryIndex);
            }
            // A rotated module (attribute bit 4) shows its height across, so the extents are
            // swapped before the flip arithmetic needs the on-screen size.
            if ((moduleAttr & 4) != 0) {
                int temp = fw;
                fw = fh;
                fh = temp;
            }
            int newTransform = transform;
            // Mirrors the module's box around the origin: offset 3 and width 10 span 3..13, and
            // after the flip they span -13..-3, giving deltaX = -13.
            if ((newTransform & 0x01) != 0) {
                moduleAttr = (moduleAttr & 0xfffffff8) | flipXMap[moduleAttr & 0x07];
                deltaX = -deltaX - fw;
            }
            // Same mirroring on the y axis, using the on-screen height fh.
            if ((newTransform & 0x02) != 0) {
                moduleAttr = (moduleAttr & 0xfffffff8) | flipYMap[moduleAttr & 0x07];
                deltaY = -deltaY - fh;
            }
            // Rotation runs after the flips, so it sees the offsets they produced: (deltaX,
            // deltaY) = (4, 6) with fh = 8 becomes (-14, 4).
            if ((newTransform & 0x04) != 0) {
                moduleAttr = (moduleAttr & 0xfffffff8) | rotateInverseTable[moduleAttr & 0x07];
                int r = deltaX;
                deltaX = -deltaY - fh;
                deltaY = r;
            }
        } else {
            if ((moduleAttr & 4) != 0 && (transform & 3) != 0) {
                Debug.logText("Warning: Applying FLIP to frame that contains a ROTATED module! This will not work correctly, please enable sprite_useTransMappings to have this work properly!");
            }
            moduleAttr = moduleAttr ^ transform;
            if ((moduleAttr & 4) != 0) {
                int r = fw;
                fw = fh;
                fh = r;
            }
            if (0 != 0) {
                if (0 == 0 && 1 != 0 && (transform & 4) != 0) {
                    if (0 == 0 && 1 != 0) {
                        if ((transform & 1) != 0) {
                            deltaY = -(fh + moduleData2[palEntryIndex + 1]);
                        } else {
                            deltaY = moduleData2[palEntryIndex + 1];
                        }
                        if ((transform & 2) != 0) {
                            deltaX = moduleData2[palEntryIndex + 2] + fw;
                        } else {
                            deltaX = -(moduleData2[palEntryIndex + 2] + fw);
                        }
                    } else {
                        deltaY = moduleData2[palEntryIndex + 1];
                        deltaX = -(moduleData2[palEntryIndex + 2] + fw);
                    }
                } else if (0 == 0 && 1 != 0) {
                    if ((transform & 1) != 0) {
                        deltaX = -(fw + moduleData2[palEntryIndex + 1]);
                    } else {
                        deltaX = moduleData2[palEntryIndex + 1];
                    }
                    if ((transform & 2) != 0) {
                        deltaY = -(fh + moduleData2[palEntryIndex + 2]);
                    } else {
                        deltaY = moduleData2[palEntryIndex + 2];
                    }
                } else {
                    deltaX = moduleData2[palEntryIndex + 1];
                    deltaY = moduleData2[palEntryIndex + 2];
                }
            } else {
                if (0 == 0 && 1 != 0 && (transform & 4) != 0) {
                    if (0 == 0 && 1 != 0) {
                        if ((transform & 1) != 0) {
                            deltaY = -(fh + getFlagsA(palEntryIndex));
                        } else {
                            deltaY = getFlagsA(palEntryIndex);
                        }
                        if ((transform & 2) != 0) {
                            deltaX = getFlagsB(palEntryIndex) + fw;
                        } else {
                            deltaX = -(getFlagsB(palEntryIndex) + fw);
                        }
                    } else {
                        deltaY = getFlagsA(palEntryIndex);
                        deltaX = -(getFlagsB(palEntryIndex) + fw);
                    }
                } else if (0 == 0 && 1 != 0) {
                    if ((transform & 1) != 0) {
                        deltaX = -(fw + getFlagsA(palEntryIndex));
                    } else {
                        deltaX = getFlagsA(palEntryIndex);
                    }
                    if ((transform & 2) != 0) {
                        deltaY = -(fh + getFlagsB(palEntryIndex));
                    } else {
                        deltaY = getFlagsB(palEntryIndex);
                    }
                } else {
                    deltaX = getFlagsA(palEntryIndex);
                    deltaY = getFlagsB(palEntryIndex);
                }
            }
        }
        if (0 != 0 && Debug.hasFlag(11) && (1 == 0 || boundsPass != 1)) {
            int stretchW = Debug.getModuleSlotA();
            int stretchH = Debug.getModuleSlotB();
            deltaX = (deltaX * stretchW) / 100;
            deltaY = (deltaY * stretchH) / 100;
        }
        // The adjusted offset is added to the frame origin here; dx and dy are local copies, so
        // the caller's values do not change.
        dx += deltaX;
        dy += deltaY;
        if (0 == 0 || (moduleAttr & 0x10) == 0) {
            // Only the low four bits of the remapped attributes go to drawModule as the module
            // transform; it receives moduleIndex, not the remapped bitmapIndex.
            drawModule(g, moduleIndex, dx, dy, moduleAttr & 0x0F);
        } else {
            paintFrame(g, bitmapIndex, dx, dy, moduleAttr & 0x0F, pal, alpha);
        }
    }

    /**
     * Stores a w*h pixel block in cache slot [index][targetSlot]: as a raw int array when
     * cacheFlags bit 1 is set, otherwise as a wrapped BackBuffer. allocateCache(index) must have
     * sized the arrays first.
     */
    public void cachePalette(int[] temp, int w, int h, int index, int targetSlot) {
        int length = w * h;
        if (1 != 0 && (cacheFlags & 1) != 0) {
            if (0 == 0 || (this.flags & 8) == 0) {
                // The slot's array is reused when its length already matches w*h, and reallocated
                // when it is null or of another size.
                if ((intCache2[index][targetSlot] == null) || (intCache2[index][targetSlot].length != length)) {
                    intCache2[index][targetSlot] = new int[length];
                }
                if (0 != 0) {
                    System.arraycopy(transformInts(temp, h, w, 4, null), 0, intCache2[index][targetSlot], 0, length);
                } else {
                    System.arraycopy(temp, 0, intCache2[index][targetSlot], 0, length);
                }
            }
        } else {
            boolean hasTranslucentPixel = false;
            // Stops at the first pixel whose alpha byte is not 0xff, so a block with any
            // translucency is flagged; for example, 0x80FF0000 sets the flag.
            for (int ii = 0, idx = 0; ii < length; ii++, idx++) {
                if ((temp[idx] & 0xff000000) != 0xff000000) {
                    hasTranslucentPixel = true;
                    break;
                }
            }
            if (0 != 0) {
                cacheSlots[index][targetSlot] = Debug.wrapPixels(transformInts(temp, h, w, 4, null), h, w, hasTranslucentPixel);
            } else {
                cacheSlots[index][targetSlot] = Debug.wrapPixels(temp, w, h, hasTranslucentPixel);
            }
            if (0 != 0 && cacheSlots[index][targetSlot].getHeight() == 1 && cacheSlots[index][targetSlot].getWidth() == 1) {
                cacheSlots[index][targetSlot] = null;
            }
        }
    }

    /**
     * Reports whether palette palId has data; ids at or above paletteCount give false after the
     * range checks.
     */
    boolean hasPalette(int palId) {
        if (palId < 0) {
            Debug.checkCondition(false, "DeallocatePalette: invalid palette(" + palId + ") passed");
        }
        if (palId >= 16) {
            Debug.checkCondition(false, "DeallocatePalette: palId(" + palId + ") is bigger then MAX_SPRITE_PALETTES. Increase this value in GLLibConfig!");
        }
        if (palId >= paletteCount) {
            return false;
        }
        // Flags bit 0x20000000 makes every in-range id count as present.
        if (1 != 0 && (1 == 0 || (this.flags & 0x20000000) != 0)) {
            return true;
        }
        // In font mode, the answer depends only on whether setFontPalettes has supplied an array.
        if (1 != 0 && charMapBuilt) {
            return fontPalettes != null;
        }
        if (0 != 0) {
            if (palettes16 != null) {
                return palettes16[palId] != null;
            }
        } else if (intCache != null) {
            return intCache[palId] != null;
        }
        return true;
    }

    /**
     * Returns the signed x offset of a frame-module entry from moduleGroupC; paintModule uses it
     * as deltaX.
     */
    final int getFlagsA(int moduleIndex) {
        if (1 == 0 && (0 == 0 || (this.flags & 0x400) == 0)) {
            return (int) fmoduleOffsetXByte[moduleIndex];
        } else {
            return (int) moduleGroupC[moduleIndex];
        }
    }

    /**
     * Returns the signed y offset of a frame-module entry from moduleDeltasB; paintModule uses it
     * as deltaY.
     */
    final int getFlagsB(int moduleIndex) {
        if (1 == 0 && (0 == 0 || (this.flags & 0x400) == 0)) {
            return (int) fmoduleOffsetYByte[moduleIndex];
        } else {
            return (int) moduleDeltasB[moduleIndex];
        }
    }

    /**
     * Width is the third of four values per frame and is masked to unsigned, so a stored byte 0xC8
     * gives 200; frame 3 reads index 14.
     */
    int getFrameWidth(int frame) {
        if (1 != 0) {
            if (((this.flags & 0x400) == 0) && ((cacheFlags & 4) == 0)) {
                return frameBoundsByte[(frame << 2) + 2] & 0xFF;
            } else {
                return frameBoundsShort[(frame << 2) + 2] & 0xFFFF;
            }
        } else {
            setFrameRectWithFlag(tmpRect, frame, 0, 0, 0, false);
            return tmpRect[2] - tmpRect[0];
        }
    }

    /**
     * Height is the fourth value per frame, read unsigned like the width.
     */
    int getFrameHeight(int frame) {
        if (1 != 0) {
            if (((this.flags & 0x400) == 0) && ((cacheFlags & 4) == 0)) {
                return frameBoundsByte[(frame << 2) + 3] & 0xFF;
            } else {
                return frameBoundsShort[(frame << 2) + 3] & 0xFFFF;
            }
        } else {
            setFrameRectWithFlag(tmpRect, frame, 0, 0, 0, false);
            return tmpRect[3] - tmpRect[1];
        }
    }

    /**
     * The x origin is read without a mask, so it is signed: the same byte 0xC8 gives -56 here.
     */
    int getFrameX(int frame) {
        if (1 != 0) {
            if (((this.flags & 0x400) == 0) && ((cacheFlags & 4) == 0)) {
                return frameBoundsByte[(frame << 2) + 0];
            } else {
                return frameBoundsShort[(frame << 2) + 0];
            }
        } else {
            setFrameRectWithFlag(tmpRect, frame, 0, 0, 0, false);
            return tmpRect[0];
        }
    }

    /**
     * The y origin is the second value per frame, read signed like x.
     */
    int getFrameY(int frame) {
        if (1 != 0) {
            if (((this.flags & 0x400) == 0) && ((cacheFlags & 4) == 0)) {
                return frameBoundsByte[(frame << 2) + 1];
            } else {
                return frameBoundsShort[(frame << 2) + 1];
            }
        } else {
            setFrameRectWithFlag(tmpRect, frame, 0, 0, 0, false);
            return tmpRect[1];
        }
    }

    /**
     * Delegates to extractFrameQuads with no output array, offset 0 and -1 as the last argument,
     * and returns its result.
     */
    public final int[] getPalette(int cacheIndex) {
        return extractFrameQuads(cacheIndex, (int[]) null, 0, -1);
    }

    /**
     * True only for a non-negative index inside cacheSlots whose row is non-null; a null
     * cacheSlots or an index out of range gives false.
     */
    public final boolean isCached(int cacheIndex) {
        if (cacheIndex < 0) {
            return false;
        }
        if (0 != 0) {
            if (extraCacheTexture == null) {
                return false;
            }
            if (cacheIndex >= extraCacheTexture.length) {
                return false;
            }
            return extraCacheTexture[cacheIndex] != null;
        } else {
            if (cacheSlots == null) {
                return false;
            }
            if (cacheIndex >= cacheSlots.length) {
                return false;
            }
            return cacheSlots[cacheIndex] != null;
        }
    }

    /**
     * Grows the cache array chosen by cacheFlags bit 1 so that cacheIndex fits, and returns that
     * index, or -1 when the array was never created.
     */
    int allocateCache(int cacheIndex) {
        if (cacheIndex < 0) {
            Debug.checkCondition(false, "AllocateExtraCache: cache id(" + cacheIndex + ") must be >= 0.");
        }
        if (0 != 0) {
            if (1 != 0 && ((cacheFlags & 1) != 0)) {
                if (cache16 == null) {
                    cacheIndex = -1;
                } else if (cacheIndex >= cache16.length) {
                    short[][][] nbuf = cache16;
                    cache16 = new short[cacheIndex + 1][][];
                    for (int i = nbuf.length; --i >= 0;) {
                        cache16[i] = nbuf[i];
                    }
                }
            } else {
                if (cacheSlots == null) {
                    cacheIndex = -1;
                } else if (cacheIndex >= cacheSlots.length) {
                    BackBuffer[][] nbuf = cacheSlots;
                    cacheSlots = new BackBuffer[cacheIndex + 1][];
                    for (int i = nbuf.length; --i >= 0;) {
                        cacheSlots[i] = nbuf[i];
                    }
                }
            }
        } else if (0 == 0 && (1 == 0 || (cacheFlags & 1) == 0)) {
            if (cacheSlots == null) {
                cacheIndex = -1;
            } else if (cacheIndex >= cacheSlots.length) {
                // Growth copies the old rows into a new array of length cacheIndex+1: length 2 and
                // index 5 give length 6, with rows 2 to 5 left null.
                BackBuffer[][] nbuf = cacheSlots;
                cacheSlots = new BackBuffer[cacheIndex + 1][];
                for (int i = nbuf.length; --i >= 0;) {
                    cacheSlots[i] = nbuf[i];
                }
            }
        } else {
            if (intCache2 == null) {
                cacheIndex = -1;
            } else if (cacheIndex >= intCache2.length) {
                int[][][] nbuf = intCache2;
                intCache2 = new int[cacheIndex + 1][][];
                for (int i = nbuf.length; --i >= 0;) {
                    intCache2[i] = nbuf[i];
                }
            }
        }
        // After a successful grow, paletteCount rises to at least cacheIndex+1, so
        // setCurrentPalette and applyPalette accept the new id; ensureCacheSlot then prepares the
        // slot.
        if (cacheIndex > -1) {
            if (paletteCount <= cacheIndex) {
                paletteCount = cacheIndex + 1;
            }
            ensureCacheSlot(cacheIndex);
        }
        return cacheIndex;
    }

    /**
     * Turns a character code into a module index through charMap2; in font mode the code is
     * returned unchanged.
     */
    int mapChar(int i) {
        if (1 == 0 || !charMapBuilt) {
            int n = 0;
            if (0 != 0) {
                if (charMapInt == null) {
                    Debug.logText("ERROR: _pMapCharInt is null!!! Did you set the Char Map?");
                    return 0;
                }
            } else {
                // Returns 0 and logs when no table has been set.
                if (charMap2 == null) {
                    Debug.logText("ERROR: _pMapCharShort is null!!! Did you set the Char Map?");
                    return 0;
                }
            }
            if (0 != 0) {
                int whichBucket = i % charMapIntBuckets;
                if (charMapInt[whichBucket][0] == i) {
                    i = charMapInt[whichBucket][1];
                } else {
                    int maxN = charMapInt[whichBucket].length;
                    for (n = 2; n < maxN; n += 2) {
                        if (charMapInt[whichBucket][n] == i) {
                            break;
                        }
                    }
                    if (n >= maxN) {
                        if (0 != 0) {
                            Debug.logText("Character not available: char value = " + i + " and actual char = '" + ((char) i) + "'");
                        }
                        i = 1;
                    } else {
                        i = charMapInt[whichBucket][n + 1];
                    }
                }
            } else {
                // Example with charCount 16: code 65 goes to row 1; if that row is {49, 7, 65,
                // 12}, the first key misses, the scan finds 65 at slot 2, and the result is 12.
                int whichBucket = i % charCount;
                if (charMap2[whichBucket][0] == i) {
                    i = (int) (charMap2[whichBucket][1]);
                } else {
                    int maxN = charMap2[whichBucket].length;
                    for (n = 2; n < maxN; n += 2) {
                        if (charMap2[whichBucket][n] == i) {
                            break;
                        }
                    }
                    if (n >= maxN) {
                        if (0 != 0) {
                            Debug.logText("Character not available: char value = " + i + " and actual char = '" + ((char) i) + "'");
                        }
                        // A code with no entry in its row maps to module 1.
                        i = 1;
                    } else {
                        i = (int) charMap2[whichBucket][n + 1];
                    }
                }
            }
        }
        return i;
    }

    /**
     * In font mode a negative index is clamped to 0; otherwise the value is stored as given.
     */
    final void setFontPaletteIndex(int inFontPaletteIndex) {
        if (1 != 0 && charMapBuilt) {
            if (inFontPaletteIndex < 0) {
                this.fontPaletteIndex = 0;
            } else {
                this.fontPaletteIndex = inFontPaletteIndex;
            }
        } else {
            this.fontPaletteIndex = inFontPaletteIndex;
        }
    }

    /**
     * Ids outside [0, paletteCount) are ignored without any message. A valid id is stored and
     * checked, and in font mode its colour pair is pushed to font.
     */
    public void setCurrentPalette(int id) {
        if (id < paletteCount && id >= 0) {
            currentFrame = id;
            if (!hasPalette(id)) {
                Debug.checkCondition(false, "SetCurrentPalette: palette data is not allocated!");
            }
            if (1 != 0 && charMapBuilt && font != null) {
                if (fontPalettes != null) {
                    // Palette id needs entries id*2 and id*2+1: id 2 needs a length of at least 6,
                    // and a shorter array leaves the font colours unchanged.
                    if (id * 2 + 1 >= fontPalettes.length) {
                        if (0 != 0) {
                            Debug.logText("ERROR: SetCurrentPalette() set the " + id + " palette but you only have " + (fontPalettes.length >> 1) + "palette. Please modify your palette array by SetBitmapFontPalette()");
                        }
                    } else {
                        font.setCacheGroup(currentFrame);
                        font.setFillColor(fontPalettes[id * 2]);
                        font.setOutlineColor(fontPalettes[id * 2 + 1]);
                    }
                } else if (0 != 0) {
                    Debug.logText("ERROR: Not call SetBitmapFontPalette() yet (m_aiBitmapFontPal == null)");
                }
            }
        }
    }

    /**
     * Delegates to modifyPaletteAlpha with the last palette index, paletteCount - 1, as the second
     * argument.
     */
    void clearFromPalette(int index) {
        modifyPaletteAlpha(index, paletteCount - 1);
    }

    /**
     * Only takes effect in font mode; the array is kept by reference, not copied.
     */
    void setFontPalettes(int[] pal) {
        if (1 != 0 && charMapBuilt) {
            fontPalettes = pal;
            // Each palette uses two entries, so a length of 6 gives 3 palettes and an odd length
            // drops the last entry; a null array throws here.
            paletteCount = fontPalettes.length >> 1;
        }
    }

    /**
     * Hands frame's row data and the current palette to Debug.processEffects and draws the
     * returned pixels, if any; it returns true in every case.
     */
    boolean drawPalette(Graphics g, int frame, int x, int y, int w, int h, int param) {
        int[] rgbData = Debug.processEffects(g, byteRowsD[frame], intCache[currentFrame], x, y, w, h, param, hasAlpha, hasPartialAlpha);
        if (rgbData != null) {
            // The block size comes from Debug.effectWidth and effectHeight, not from w and h.
            Debug.drawRgbBlock(g, rgbData, 0, Debug.effectWidth, x, y, Debug.effectWidth, Debug.effectHeight, Debug.dirty, true, 0, -1, false);
        }
        return true;
    }

    /**
     * Returns the advance for one character.
     */
    int charWidth(char chargem) {
        int field_value = 0;
        // A space (code 32) returns the scaled line height instead of a glyph width.
        if (chargem == 32) {
            return getScaledLineHeight();
        }
        if (1 != 0 && charMapBuilt) {
            return font.getCharAdvance(chargem);
        } else if (1 != 0) {
            // Without a font object, the width comes from getModuleAttrA on the module that
            // mapChar finds, so an unmapped character measures as module 1.
            return getModuleAttrA(mapChar(chargem), 0);
        } else if (chargem <= 32 || charMap == null || chargem >= charMap.length) {
            return 0;
        }
        int idx = charMap[chargem] & 0xFF;
        int u = getTexU(moduleData2[(idx << 2) + 0] & 0xFF) & 0xFF;
        field_value = (moduleData2[(idx << 2) + 1] + u) + moduleData2[1];
        return field_value;
    }

    /**
     * Rewrites the alpha of every entry in palette index; b2 takes precedence over b1, and b1 over
     * a plain overwrite.
     */
    void applyPalette(int index, int value, boolean b1, boolean b2) {
        if (index < 0) {
            Debug.checkCondition(false, "ModifyPaletteAlpha: Trying to modify palette of negative index!");
        }
        if (index >= paletteCount) {
            Debug.checkCondition(false, "ModifyPaletteAlpha: Trying to modify palette which is out-of-range: " + index);
        }
        if (0 != 0) {
            if (palettes16 == null) {
                Debug.checkCondition(false, "ModifyPaletteAlpha: This palette data is null!");
            }
            int n = palettes16[index].length;
            if (b2) {
                int alpha;
                for (int j = n - 1; j >= 0; j--) {
                    alpha = (palettes16[index][j] >> 12) & 0xf;
                    alpha = ((alpha * value) >> 8) & 0xf;
                    alpha = alpha << 12;
                    palettes16[index][j] = (short) (((palettes16[index][j]) & 0xfff) | alpha);
                }
            } else if (b1) {
                int alpha = (value >> 4) & 0xf;
                alpha = alpha << 12;
                for (int j = n - 1; j >= 0; j--) {
                    if (((palettes16[index][j] & 0xfff) != 0xf0f) && ((((int) palettes16[index][j]) >> 12) != 0)) {
                        palettes16[index][j] = (short) (((palettes16[index][j]) & 0xfff) | alpha);
                    }
                }
            } else {
                int alpha = (value >> 4) & 0xf;
                alpha = alpha << 12;
                for (int j = n - 1; j >= 0; j--) {
                    palettes16[index][j] = (short) ((intCache[index][j] & 0xffffff) | alpha);
                }
            }
            return;
        }
        if (intCache == null) {
            Debug.checkCondition(false, "ModifyPaletteAlpha: This palette data is null!");
        }
        int n = intCache[index].length;
        // Scales each alpha by value/256: alpha 255 with value 128 gives 32640 >> 8 = 127; value
        // 256 keeps it unchanged. The 0xff mask undoes the sign from the arithmetic shift.
        if (b2) {
            int alpha;
            for (int j = n - 1; j >= 0; j--) {
                alpha = (intCache[index][j] >> 24) & 0xff;
                alpha = ((alpha * value) >> 8) & 0xff;
                alpha = alpha << 24;
                intCache[index][j] = (((intCache[index][j]) & 0xffffff) | alpha);
            }
        } else if (b1) {
            int alpha = value;
            alpha = alpha & 0xff;
            alpha = alpha << 24;
            for (int j = n - 1; j >= 0; j--) {
                if (((intCache[index][j] & 0xffffff) != 0xff00ff) && ((intCache[index][j] >> 24) != 0)) {
                    intCache[index][j] = (((intCache[index][j]) & 0xffffff) | alpha);
                }
            }
        } else {
            int alpha = value;
            alpha = alpha & 0xff;
            alpha = alpha << 24;
            for (int j = n - 1; j >= 0; j--) {
                intCache[index][j] = (((intCache[index][j]) & 0xffffff) | alpha);
            }
        }
    }
	public static boolean useAlignedModuleSize;
	int unit;
	private int originX;
	private int lineHeight;
	short[][] frameRectTables;
	byte[][] moduleByteTables;
	public short[] frameRects;
	short[] frameModuleX;
	byte[] frameModuleIds;
	short[] frameModuleY;
	byte[] animFrameFlags;
	short[] animFrameX;
	short[] animFrameY;
	byte[] fontMetrics;
	byte[][] cacheMasks;
	byte[][] frameCacheMasks;
	BackBuffer[] extraImages;
	int[] extraX;
	int[] extraY;
	int[] extraWidths;
	int[] extraHeights;
	int[] extraFlags;
	private byte[][] frameCacheFlags;

	/**
	 * Nulls the module, frame and animation tables, then the selected cache through
	 * clearCacheArrays and the extra image arrays; with the fixed conditions it releases the short
	 * module position and size arrays and the byte count, data and block arrays.
	 */
	void freeAllData() {
		if (true) {
			this.moduleIdsB = null;
			this.moduleIdsA = null;
		} else {
			this.modulePosXBytes = null;
			this.modulePosYBytes = null;
		}
		if (true) {
			this.flippedOffsetsX16 = null;
			this.modulePosB = null;
		} else {
			this._fpModMOffsetsC8 = null;
			this._fpModMSizesC8 = null;
		}
		if (false) {
			this.charModules16 = null;
		} else if (false) {
			this.charModules16 = null;
			this.charModules = null;
		} else {
			this.charModules = null;
		}
		if (false) {
			this.charLimitsWide = null;
		} else if (false) {
			this.charLimitsWide = null;
			this.charLimits = null;
		} else {
			this.charLimits = null;
		}
		if (false) {
			this.frameIds = null;
		} else if (false) {
			this.frameIds = null;
			this.frameIdsBytes = null;
		} else {
			this.frameIdsBytes = null;
		}
		if (false) {
			this.animIds = null;
		} else if (false) {
			this.animIds = null;
			this.animFlags = null;
		} else {
			this.animFlags = null;
		}
		this.frameRects = null;
		this.frameModuleFlags = null;
		this.frameModuleX = null;
		this.frameModuleIds = null;
		this.frameModuleY = null;
		this.animFrameFlags = null;
		this.animFrameX = null;
		this.animFrameY = null;
		this.fontMetrics = null;
		this.animOffsets = null;
		this.animFlags = null;

		// Each row is nulled before the outer array is dropped, so any other holder of the outer
		// array also loses its rows.
		if (this.frameRectTables != null) {
			for (int m = 0; m < this.frameRectTables.length; ++m) {
				this.frameRectTables[m] = null;
			}
			this.frameRectTables = null;
		}
		if (this.moduleByteTables != null) {
			for (int i = 0; i < this.moduleByteTables.length; ++i) {
				this.moduleByteTables[i] = null;
			}
			this.moduleByteTables = null;
		}
		if (false) {
			if (this.palettes16 != null) {
				for (int ii = 0; ii < this.palettes16.length; ++ii) {
					this.palettes16[ii] = null;
				}
				this.palettes16 = null;
			}
		} else if (true && this.intCache != null) {
			for (int k = 0; k < this.intCache.length; ++k) {
				this.intCache[k] = null;
			}
			this.intCache = null;
		}
		clearCacheArrays();
		this.extraImages = null;
		this.extraX = null;
		this.extraY = null;
		this.extraWidths = null;
		this.extraHeights = null;
		this.extraFlags = null;
	}

	int getFrameIndex() {
		return true ? this.frameIndex : -1;
	}

	/**
	 * With the fixed conditions this always reports the byte animFlags length, or 0 when the block
	 * is not loaded.
	 */
	int getCompressedSize() {
		if (true && (true || (flags & 0x80000) == 0)) {
			return this.animFlags == null ? 0 : this.animFlags.length;
		}
		return this.animIds == null ? 0 : this.animIds.length;
	}

	/**
	 * Reports the byte charLimits length, or 0 when it is null, since the fixed conditions
	 * always take the first branch.
	 */
	int getModuleDataSize() {
		if (true && (true || (flags & 0x800) == 0)) {
			return charLimits == null ? 0 : charLimits.length;
		}
		return charLimitsWide == null ? 0 : charLimitsWide.length;
	}

	/**
	 * Counts slots of cacheSlots when cacheFlags bit 1 is clear and of intCache2 when it is set;
	 * a null array leaves -1, which is returned as is, while any count, even 0, goes through
	 * allocateCache and its result is returned.
	 */
	int getCacheCount() {
		int count = -1;
		if (false) {
			if (true && (cacheFlags & 1) != 0) {
				if (this.cache16 != null) count = this.cache16.length;
			} else if (this.cacheSlots != null) count = this.cacheSlots.length;
		} else if (true && (false || (cacheFlags & 1) == 0)) {
			if (this.cacheSlots != null) count = this.cacheSlots.length;
		} else if (this.intCache2 != null) count = this.intCache2.length;

		return count >= 0 ? allocateCache(count) : count;
	}

	/**
	 * Releases only the cache that cacheFlags bit 1 selects at the time of the call, so flipping
	 * setUseCacheRgb between building and clearing leaves the other cache referenced.
	 */
	void clearCacheArrays() {
		if (false) {
			if (true && (cacheFlags & 1) != 0) {
				if (this.cache16 != null) {
					for (int i = 0; i < this.cache16.length; ++i) {
						if (this.cache16[i] != null) {
							for (int l = 0; l < this.cache16[i].length; ++l) {
								this.cache16[i][l] = null;
							}
							this.cache16[i] = null;
						}
					}
					this.cache16 = null;
				}
			} else if (this.cacheSlots != null) {
				for (int k = 0; k < this.cacheSlots.length; ++k) {
					this.cacheSlots[k] = null;
				}
				this.cacheSlots = null;
			}
		} else if (true && (false || (cacheFlags & 1) == 0)) {
			if (this.cacheSlots != null) {
				for (int j = 0; j < this.cacheSlots.length; ++j) {
					this.cacheSlots[j] = null;
				}
				cacheSlots = null;
			}
		} else if (this.intCache2 != null) {
			for (int i = 0; i < this.intCache2.length; ++i) {
				if (this.intCache2[i] != null) {
					for (int l = 0; l < this.intCache2[i].length; ++l) {
						this.intCache2[i][l] = null;
					}
					this.intCache2[i] = null;
				}
			}
			intCache2 = null;
		}
		if (false && this.cacheMasks != null) {
			for (int m = 0; m < this.cacheMasks.length; ++m) {
				this.cacheMasks[m] = null;
			}
			this.cacheMasks = null;
		}
	}

	/**
	 * With cacheFlags bit 1 clear, frameImageCache is emptied and dropped; otherwise only the
	 * rows of rgbFrameCache and frameByteCache are nulled and both outer arrays are kept, so their
	 * lengths remain.
	 */
	void clearRawData() {
		if (true && (false || (cacheFlags & 1) == 0)) {
			if (this.frameImageCache != null) {
				for (int i = 0; i < this.frameImageCache.length; ++i) {
					if (this.frameImageCache[i] != null) {
						for (int l = 0; l < this.frameImageCache[i].length; ++l) {
							this.frameImageCache[i][l] = null;
						}
						this.frameImageCache[i] = null;
					}
				}
				this.frameImageCache = null;
			}
		} else {
			if (this.rgbFrameCache != null) {
				for (int j = 0; j < this.rgbFrameCache.length; ++j) {
					this.rgbFrameCache[j] = null;
				}
			}
			if (this.frameByteCache != null) {
				for (int k = 0; k < this.frameByteCache.length; ++k) {
					this.frameByteCache[k] = null;
				}
			}
		}
		if (false && this.frameCacheMasks != null) {
			for (int l = 0; l < this.frameCacheMasks.length; ++l) {
				this.frameCacheMasks[l] = null;
			}
			this.frameCacheMasks = null;
		}
		if (false && this.frameCacheFlags != null) {
			for (int i = 0; i < this.frameCacheFlags.length; ++i) {
				this.frameCacheFlags[i] = null;
			}
		}
	}

	/**
	 * Restores the text range to start at 0 and end at Debug.screenHeight.
	 */
	void resetTextBounds() {
		textStart = 0;
		textLimit = Debug.screenHeight;
	}

	/**
	 * Order matters: in the bitmap branch computeUnit reads fontHeight, which this method does not
	 * set, so computeWidth must run first; computeLineHeight then writes font.spaceWidth, so font
	 * must be loaded.
	 */
	void initLayout() {
		if (true && charMapBuilt) {
			if (false && font == null) {
				Debug.checkCondition(false, "ERROR: Not load data bitmap font yet " +
								"(m_bitmapFont == null). Do it like this:  sprite.m_bitmapFont = new BitmapFont(\"DataBitmapFont\")");
			}
			baseOffset = 0;
			computeUnit();
			computeLineHeight();
			computeOriginX();
		} else {
			// The offset cancels module 0's top attribute, so fontHeight becomes attrB(0,1) -
			// attrB(0,0); attributes 2 and 14 give an offset of -2 and a fontHeight of 12, the
			// same value computeWidth produces.
			baseOffset = -getModuleAttrB(0, 0);
			fontHeight = getModuleAttrB(0, 1) + baseOffset;
			computeUnit();
			computeLineHeight();
		}
	}

	// Values are scaled by fontScale in 8.8 fixed point
	final int getScaledUnit() {
		// The scaled branch is never taken because of its false guard, so unit is returned
		// unchanged.
		if (false && fontScale >= 0) {
			return (unit * fontScale) >> 8;
		}
		return unit;
	}

	/**
	 * With a bitmap font the unit is a quarter of fontHeight, so 13 gives 3; otherwise it is the
	 * gap between attributes 2 and 1 of module 0.
	 */
	public void computeUnit() {
		if (true && charMapBuilt) {
			unit = fontHeight >> 2;
		} else if (true) {
			unit = getModuleAttrB(0, 2) - getModuleAttrB(0, 1);
		} else {
			unit = getHeight2(0) >> 1;
		}
	}

	/**
	 * Returns fontHeight as is under the fixed conditions, the same value as getScaledWidth.
	 */
	final int getFitWidth() {
		if (false && fontScale >= 0) {
			if (true) {
				return (fontHeight * fontScale) >> 8;
			}
			if (true) {
				return ((modulePosB[0] & 0xff) * fontScale) >> 8;
			}
			return ((_fpModMSizesC8[0] & 0xff) * fontScale) >> 8;
		}
		if (true) {
			return fontHeight;
		}
		if (true) {
			return modulePosB[0] & 0xff;
		}
		return _fpModMSizesC8[0] & 0xff;
	}

	final int getScaledLineHeight() {
		if (false && fontScale >= 0) {
			return (lineHeight * fontScale) >> 8;
		}
		return lineHeight;
	}

	/**
	 * A bitmap font gets a fixed height of 6, also copied into font.spaceWidth so the space
	 * advance matches; otherwise attribute 0 of the module mapped from a space is used.
	 */
	void computeLineHeight() {
		if (true && charMapBuilt) {
			lineHeight = 6;
			this.font.spaceWidth = lineHeight;
			if (false) {
				lineHeight = this.font.maxAdvance;
				this.font.spaceWidth = this.font.maxAdvance;
			}
		} else if (true) {
			lineHeight = getModuleAttrA(mapChar(' '), 0);
		} else {
			lineHeight = getTexU(0);
		}
	}

	final int getScaledOriginX() {
		if (false && fontScale >= 0) {
			return (originX * fontScale) >> 8;
		}

		return originX;
	}

	/**
	 * A bitmap font starts text 1 pixel in; a module font starts at 0.
	 */
	void computeOriginX() {
		if (true && charMapBuilt) {
			originX = 1;
		} else if (true) {
			originX = 0;
		} else if (false) {
			originX = fontMetrics[1];
		} else {
			originX = getFlagsA(0);
		}
	}

	final int getScaledWidth() {
		if (false && fontScale >= 0) {
			return (fontHeight * fontScale) >> 8;
		}
		return fontHeight;
	}

	/**
	 * Sets fontHeight rather than a width: the glyph size of the bitmap font, or module 0's
	 * attribute 1 minus attribute 0.
	 */
	void computeWidth() {
		if (true && charMapBuilt) {
			fontHeight = font.getGlyphSize();
		} else if (true) {
			fontHeight = -getModuleAttrB(0, 0) + getModuleAttrB(0, 1);
		} else {
			fontHeight = getHeight2(0);
		}
	}

	/**
	 * Delegates to load with the fixed values 0xFFFFFF and 1 and no image.
	 */
	public void loadModuleData(byte[] data, int offset) {
		load(data, offset, 0xFFFFFF, 1, (BackBuffer) null);
	}

	int getCurrentFrame() {
		return currentFrame;
	}

	/**
	 * Fills palette slot index for modules begin through end inclusive; end -1 means through the
	 * last module, and a from of 0 or more shares that slot's entries instead of decoding.
	 * ensureCacheSlot runs before any write to the slot.
	 */
	public void buildCacheImages(int index, int begin, int end, int from) {
		ensureCacheSlot(index);
		if (effectsEnabled && altBuildTable != null) {
			initEffect(index);
		}
		if (false) {
			if (false) {
				if (false) {
					Debug.logText("BuildCacheImages(" + index + ", " + begin + ", " + end + ", " + from + ")... " + this);
				}
				if (moduleCount != 0) {
					if (end == -1) {
						end = moduleCount - 1;
					}
					if (true && (true || true)) {
						if (this.extraCacheTexture == null) {
							this.extraCacheTexture = new BackBuffer[paletteCount][][];
						}
						if (this.extraCacheTexture[index] == null) {
							int[] dimensions = {moduleCount, 1};
							this.extraCacheTexture[index] = (BackBuffer[][]) Array.newInstance(BackBuffer.class, dimensions);
						}
					} else {
						if (cacheSlots == null) {
							cacheSlots = new BackBuffer[paletteCount][];
						}
						if (cacheSlots[index] == null) {
							cacheSlots[index] = new BackBuffer[moduleCount];
						}
					}
					if (from >= 0) {
						if (true && (true || true)) {
							for (; begin <= end; begin++) {
								this.extraCacheTexture[index][begin] = this.extraCacheTexture[from][begin];
							}
						} else {
							for (; begin <= end; begin++) {
								cacheSlots[index][begin] = cacheSlots[from][begin];
							}
						}
					} else {
						int savedFrame = this.currentFrame;
						this.currentFrame = index;
						if (true && forceGc) {
							System.gc();
						}
						if (true && (true || true)) {
							for (; begin <= end; begin++) {
								if (false || getKerning(begin) == 0) {
									if (false) {
										Debug.logText(" Caching image for module " + begin);
									}
									if (getTexU(begin) > 0 && getHeight2(begin) > 0) {
										this.extraCacheTexture[index][begin][0] = buildPngFromIndex(this.currentFrame, false, begin, getTexU(begin), getHeight2(begin), 0);
									}
								}
							}
						} else {
							for (; begin <= end; begin++) {
								if (false || getKerning(begin) == 0) {
									if (false) {
										Debug.logText(" Caching image for module " + begin);
									}
									if (getTexU(begin) > 0 && getHeight2(begin) > 0) {
										cacheSlots[index][begin] = buildPngFromIndex(this.currentFrame, false, begin, getTexU(begin), getHeight2(begin), 0);
									}
								}
							}
						}
						if (true && forceGc) {
							System.gc();
						}
						this.currentFrame = savedFrame;
					}
					if (true && forceGc) {
						System.gc();
					}
				}
			}
		} else {
			if (false) {
				Debug.logText("BuildCacheImages(" + index + ", " + begin + ", " + end + ", " + from + ")... " + this);
			}
			// With no modules nothing is cached and the forceGc request at the end is skipped too.
			if (moduleCount != 0) {
				if (end == -1) {
					end = moduleCount - 1;
				}
				if (true && (false || (flags & 0x1000008) != 0)) {
					// Only references are copied, so both slots point at the same images or
					// arrays; from 0 into slot 2 over modules 0 to 9 shares 10 entries.
					if (from >= 0) {
						for (; begin <= end; begin++) {
							if (true && (false || (cacheFlags & 1) == 0)) {
								cacheSlots[index][begin] = cacheSlots[from][begin];
							} else {
								intCache2[index][begin] = intCache2[from][begin];
							}
						}
					} else {
						// currentFrame holds the palette index while modules are decoded and is
						// restored afterwards; an exception thrown inside the loop would leave it
						// set to index.
						int savedFrame = this.currentFrame;
						this.currentFrame = index;
						if (true && forceGc) {
							System.gc();
						}
						for (; begin <= end; begin++) {
							// Modules with non-zero kerning are skipped, as are modules whose
							// width or height is zero or less.
							if ((true || frameEnabled == null || frameEnabled[begin] != 0) && (false || getKerning(begin) == 0)) {
								if (false) {
									Debug.logText(" Caching image for module " + begin);
								}
								int moduleWidth = getTexU(begin);
								int moduleHeight = getHeight2(begin);
								int pixelCount = moduleWidth * moduleHeight;
								if (moduleWidth > 0 && moduleHeight > 0) {
									int[] rgb;
									if (false && (flags & 8) != 0) {
										rgb = intCache2[index][begin];
									} else if (false && useAlignedModuleSize) {
										rgb = renderToArgb(begin);
										moduleWidth = scaleX(getTexU(begin));
										moduleHeight = scaleY(getHeight2(begin));
										pixelCount = moduleWidth * moduleHeight;
									} else {
										rgb = decodeImageInt(begin);
									}
									// A module whose decode returns null gets no cache entry.
									if (rgb != null) {
										if (effectsEnabled && altBuildTable != null) {
											drawCacheEffect(rgb, moduleWidth, moduleHeight, index, begin);
										} else {
											cachePalette(rgb, moduleWidth, moduleHeight, index, begin);
										}
										if (false) {
											cachedImageCount++;
											cachedImageBytes += pixelCount;
										}
									}
								}
							}
						}
						if (true && forceGc) {
							System.gc();
						}
						this.currentFrame = savedFrame;
					}
				}
				if (true && (false || (flags & 0x20000000) != 0)) {
					try {
						if (true && (false || (cacheFlags & 1) == 0)) {
							// A missing slot is sized for imageCount images under flag 0x40000000,
							// and for one image otherwise.
							if (cacheSlots[index] == null) {
								if ((flags & 0x40000000) != 0) {
									cacheSlots[index] = new BackBuffer[imageCount];
								} else {
									cacheSlots[index] = new BackBuffer[1];
								}
							}
						} else if (intCache2[index] == null) {
							intCache2[index] = new int[1][];
						}
						byte[] png = getImageData(0);
						// Copy the selected palette into the image data
						if ((flags & 0x40000000) != 0) {
							for (int i = 0; i < imageCount; i++) {
								// Each stored palette is count * 3 + 4 colour bytes followed by
								// count + 4 alpha bytes, placed back to back; with 16 colours that
								// is 52 + 20 = 72 bytes, so palette 2 starts at 144 and its alpha
								// at 196. The colour block is written at offset 41 and the alpha
								// block 8 bytes after the colour block ends.
								int colorsSize = colorCounts[i] * 3 + 4;
								int alphaSize = colorCounts[i] + 4;
								System.arraycopy(imagePalettes[i], (colorsSize + alphaSize) * index, imagesData[i], 41, colorsSize);
								System.arraycopy(imagePalettes[i], (colorsSize + alphaSize) * index + colorsSize, imagesData[i], colorsSize + 41 + 8, alphaSize);
							}
						} else {
							int colorsSize = colorCount * 3 + 4;
							int alphaSize = colorCount + 4;
							System.arraycopy(paletteData, (colorsSize + alphaSize) * index, png, 41, colorsSize);
							System.arraycopy(paletteData, (colorsSize + alphaSize) * index + colorsSize, png, colorsSize + 41 + 8, alphaSize);
						}
						if (true && (false || (cacheFlags & 1) == 0)) {
							if ((flags & 0x40000000) != 0) {
								for (int i = 0; i < imageCount; i++) {
									// Every image decodes its own module data array after that
									// array has been patched with the palette for this index.
									cacheSlots[index][i] = Debug.loadImage(imagesData[i], 0, imagesData[i].length);
									if (false) {
										int height = cacheSlots[index][i].getHeight();
										int width = cacheSlots[index][i].getWidth();
										int[] rgb = new int[height * width];
										Debug.getRgbData(cacheSlots[index][i], rgb, 0, width, 0, 0, width, height);
										cacheSlots[index][i] = null;
										int[] transformed = new int[height * width];
										transformInts(rgb, height, width, 4, transformed);
										cacheSlots[index][i] = BackBuffer.createRGBImage(transformed, height, width, true);
									}
								}
							} else {
								cacheSlots[index][0] = Debug.loadImage(png, 0, png.length);
								if (false) {
									int height = cacheSlots[index][0].getHeight();
									int width = cacheSlots[index][0].getWidth();
									int[] rgb = new int[height * width];
									Debug.getRgbData(cacheSlots[index][0], rgb, 0, width, 0, 0, width, height);
									cacheSlots[index][0] = null;
									int[] transformed = new int[height * width];
									transformInts(rgb, height, width, 4, transformed);
									cacheSlots[index][0] = BackBuffer.createRGBImage(transformed, height, width, true);
								}
							}
							if (false) {
								cachedImageCount++;
								cachedImageBytes += cacheSlots[index][0].getWidth() * cacheSlots[index][0].getHeight();
							}
						} else {
							// In the int-array path each image byte is widened into one int and
							// nothing is decoded.
							intCache2[index][0] = new int[png.length];
							for (int i = 0; i < png.length; i++) intCache2[index][0][i] = png[i];
							if (false) {
								cachedImageCount++;
								cachedImageBytes += png.length;
							}
						}
					} catch (Exception e) {
						Debug.logText("exception " + e);
					}
				}
				if (true && forceGc) {
					System.gc();
				}
			}
		}
	}

	/**
	 * Drops palette data, module short and int data, and the compressed data with its int offsets.
	 * Passing false first reports a failed Debug.checkCondition; the compressed arrays are nulled
	 * afterwards if that call returns.
	 */
	void freeCacheData(boolean freePartial) {
		if (true) {
			if (true) {
				if (false) {
					cachedImageCount--;
					cachedImageBytes -= getImageData(0).length;
				}
				if (false || (flags & 0x20000000) != 0) {
					this.paletteData = null;
				}
			}
			this.paletteData = null;
			this.palettes16 = null;
			this.intCache = null;
			if (false) {
				if (freePartial) {
					if (imagesData != null) {
						for (int mm = 0; mm < imagesData.length; ++mm) {
							imagesData[mm] = null;
						}
						imagesData = null;
					}
				} else {
					releaseUnmarkedModuleCompressedData(true);
				}
			} else {
				if (!freePartial) {
					Debug.checkCondition(false,
								"FreeCacheData: Param is FALSE, but can't free partial compressed data unless sprite_useDoubleArrayForModuleData is TRUE!");
				}
				this.imageData = null;
				if (false) {
					this._module_offsets_Short = null;
				} else {
					this.moduleOffsets = null;
				}
			}
			if (false || false) {
				this.frameEnabled = null;
			}
			if (false && (flags & 8) != 0 && true && (false || (cacheFlags & 1) == 0)) {
				if (false) {
					Debug.logText("FreeCacheData: Releasing the RAW data since we should have an image cache.");
				}
				if (this.intCache2 != null) {
					for (int nn = 0; nn < this.intCache2.length; ++nn) {
						if (this.intCache2[nn] != null) {
							for (int lll = 0; lll < this.intCache2[nn].length; ++lll) {
								this.intCache2[nn][lll] = null;
							}
						}
						this.intCache2[nn] = null;
					}
					this.intCache2 = null;
				}
			}
			if (true && forceGc) {
				System.gc();
			}
		}
	}

	/**
	 * Toggles cacheFlags bit 1; set it before building caches and keep it until they are
	 * cleared, because clearing releases only the cache the bit selects.
	 */
	void setUseCacheRgb(boolean value) {
		if (true) {
			if (value) {
				cacheFlags |= 1;
			} else {
				cacheFlags &= ~1;
			}
		} else {
			Debug.logText("SetUseCacheRGB: You need to enable sprite_useManualCacheRGBArrays to use this functionality!");
		}
	}

	/**
	 * Toggles cacheFlags bit 4 and leaves the other bits unchanged.
	 */
	void setForceShortFrameRc(boolean value) {
		if (true) {
			if (value) {
				this.cacheFlags |= 4;
			} else {
				this.cacheFlags &= ~4;
			}
		} else {
			Debug.logText("SetForceShortFrameRC: You need to enable sprite_usePrecomputedFrameRect to use this functionality!");
		}
	}

	/**
	 * Each call reports two failed conditions through Debug.checkCondition, and a third one when
	 * frameEnabled is null.
	 */
	void releaseUnmarkedModuleCompressedData(boolean releaseCachedArrayRef) {
		if (true) {
			Debug.checkCondition(false, "ReleaseUnmarkedModuleCompressedData: Must enable "
					+ "sprite_useOperationMark to use this function!");
		}
		if (true) {
			Debug.checkCondition(false, "ReleaseUnmarkedModuleCompressedData: Must enable "
					+ "sprite_useDoubleArrayForModuleData to use this function!");
		}
		if (this.frameEnabled == null) {
			Debug.checkCondition(false, "ReleaseUnmarkedModuleCompressedData: Marking "
					+ "array is not allocated! Make sure to call ModuleMarking_Init() first!");
		}
		if (false && false) {
			for (int i = 0; i < this.moduleCount; ++i) {
				if (this.frameEnabled[i] == 0) {
					this.imagesData[i] = null;
				}
			}
			if (releaseCachedArrayRef) {
				this.frameEnabled = null;
			}
		}
	}

    /**
     * Filled from the buffer with bufferWidth*bufferHeight pixels, one row after another;
     * dstPixels must hold scaledWidth*scaledHeight entries.
     */
    public static int[] sourcePixels;       // source
    public static int[] dstPixels;          // destination

    // PNG file signature and chunk types
    protected static final byte[] pngSignature = {-119, 80, 78, 71, 13, 10, 26, 10};
    protected static final byte[] chunkIhdr = {73, 72, 68, 82};
    protected static final byte[] chunkPlte = {80, 76, 84, 69};
    protected static final byte[] chunkTrns = {116, 82, 78, 83};
    protected static final byte[] chunkIdat = {73, 68, 65, 84};
    // IHDR tail: 8 bit depth, indexed colour, default compression, filter and interlace
    protected static final byte[] ihdrIndexedTail = {8, 3, 0, 0, 0};
    // empty IEND chunk with its CRC
    protected static final byte[] chunkIend2 = {0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};

    // multi-sprite cache
    static short[][] cacheKeys;
    /**
     * For each cache class, cacheKeys is a ring of packed (frame << 10 | slot) keys and
     * cacheCursor is the ring position to overwrite next. cacheSizes is the ring length, and
     * cacheOwners records which instance holds each entry so that instance's slot can be cleared
     * on eviction.
     */
    static int[] cacheCursor;
    static int[] cacheSizes;
    static BitmapFont[][] cacheOwners;
    /**
     * Indexed by pngModuleIndex, and written in place of a computed Adler value as the IDAT
     * trailer when flags bit 0x2000000 is set.
     */
    int[] blockFlags;

    static void scaleAndBlitBufferPlaceholder() {
    }

    /**
     * Reads the buffer into sourcePixels, fills dstPixels at scaledWidth x scaledHeight by
     * nearest-neighbour sampling, and draws the result at 0,0. There are three paths: an exact 2x
     * path, a power-of-two shift path and a general integer-division path. The scaled and buffer
     * sizes and both pixel arrays must be set before the call.
     */
    public static void scaleAndBlitBuffer(Graphics g, BackBuffer buffer) {

        if (0 != 0 && 0 != 0)
        {
        	if (scaledWidth == 0 && scaledHeight == 0)
        	{
        		Debug.logText("ScaleAndBlitBuffer: Must call InitBufferScaling before this will work!");
        	}
        	else if (buffer == null)
        	{
        		Debug.logText("ScaleAndBlitBuffer: Incoming buffer is null!");
        	}
        	else
        	{
             int pos = 0;
             int offset = 0;
             int row;
             int col;

        	   // retrieve the image data from the buffer
        	   Debug.getRgbData(buffer, sourcePixels, 0, bufferWidth, 0, 0, bufferWidth, bufferHeight);

        	  if (scaleByShift)
              {
                 // exact double size: every source pixel fills a 2x2 block
    	        if ((scaleShiftX == 1) && (scaleShiftY == 1))
                  {

                      // pos writes the even output row while outputPos writes the odd row one
                      // pitch ahead. With bufferWidth 3 (pitch 6), source pixel 0 lands at 0, 1, 6
                      // and 7. After a source row, pos is 6 and outputPos is 12; adding pitch
                      // moves them to 12 and 18, which skips the row the other cursor has already
                      // filled.
                      final int size = bufferWidth * bufferHeight;
                      final int pitch = (bufferWidth << 1);
                      int repeat = bufferWidth;
                      int outputPos = pitch;
                      int inputPos = 0;
                      // dstPixels must hold 4*size entries, because every source pixel writes four
                      // of them.
                      while (inputPos < size)
                      {

                            int value = sourcePixels[inputPos++];
                            dstPixels[pos++] = value;
                            dstPixels[pos++] = value;
                            dstPixels[outputPos++] = value;
                            dstPixels[outputPos++] = value;

                            if (--repeat == 0)
                      	    {
                                outputPos = outputPos + pitch;
                                repeat = bufferWidth;
                                pos = pos + pitch;
                            }

                      }
                  }
    			  else
    			  {
                      // Each output row and column maps to a source index by shifting right. With
                      // scaleShiftX 2, output columns 0 to 3 all read source column 0. Rows run
                      // from last to first, and dst starts at the last pixel of each row.
                      for (row = scaledHeight - 1; row >= 0; --row)
    					{
    			                    offset  = ((row >> scaleShiftY) * bufferWidth);
    			                    int dst = ((row + 1) * scaledWidth) - 1;

    			                    for (col = scaledWidth - 1; col >= 0; --col, --dst)
    			                    {
    			                        dstPixels[dst] = sourcePixels[offset + (col >> scaleShiftX)];
    			                    }

    					}
			      }


              }
              else
              {

            	  for (row = scaledHeight - 1; row >= 0; --row)
	  					{
	    			                    // The source index is the output index times the buffer
	    			                    // size divided by the scaled size, rounded down. With
	    			                    // bufferWidth 240 and scaledWidth 320, column 319 reads
	    			                    // 239 and column 4 reads 3, so some source columns are
	    			                    // used twice.
	    			                    offset  = (((row * bufferHeight) / scaledHeight) * bufferWidth);
	    			                    int dst = ((row + 1) * scaledWidth) - 1;

	    			                    for (col = scaledWidth - 1; col >= 0; --col, --dst)
	    			                    {
	    			                        dstPixels[dst] = sourcePixels[offset + ((col * bufferWidth) / scaledWidth)];
	    			                    }

	  					}
              }

              // draw the scaled pixels
              g.drawRGB(dstPixels, 0, scaledWidth, 0, 0, scaledWidth, scaledHeight, false);

        	}
        }
        else
        {

            Debug.logText("ScaleAndBlitBuffer: Must set useSoftwareDoubleBuffer and useSoftwareDoubleBufferScaling to TRUE!");
        }

    }

    // CRC-32 over length bytes of buffer, continuing from crc
    public static int updateCrc(byte[] buffer, int offset, int length, int crc) {
        if (0 != 0 || 1 != 0) {
            // The running value is complemented on entry and on exit, so a returned result can be
            // passed back as crc to extend the checksum over more bytes. This gives the same value
            // as one call over all of them, and a length of 0 returns crc unchanged.
            int c  = ~crc;
            while ( length-- != 0 )
                c = (c >>> 8) ^ crcTable[ (c ^ buffer[offset++]) & 0x0ff ];
            return ~c;
        }
        return 0;
    }

    // Packs 8 bit indices into runs: a count byte with bit 7 set is followed by that many
    // literal bytes, a count byte without it is followed by one byte repeated that many times.
    public static int convertEncodingI256ToRle(byte[] source, int sourceOffset, int sourceLength,
                                               byte[] target, int targetOffset) {
        if (0 != 0) {
            Debug.checkCondition(false, "ConvertEncoding_I256_I256RLE: Needs optimizations for sprite_useNokiaUI. Please request this!");
        }
        if (source == null) {
            Debug.checkCondition(false, "ConvertEncoding_I256_I256RLE: in array is null!");
        }
        if (target == null) {
            Debug.checkCondition(false, "ConvertEncoding_I256_I256RLE: out array is null!");
        }
        if (sourceOffset + sourceLength > source.length) {
            Debug.checkCondition(false, "ConvertEncoding_I256_I256RLE: in array size does not match passed size and offset!");
        }
        // Holds the pending literal bytes. No block ever grows past 127, so each count fits in 7
        // bits and bit 7 is free to mark literal blocks.
        int[] literals = getIntBuffer((int[]) null);
        // Starts one before the first byte because the position is incremented at the top of each
        // pass.
        int sourcePos = sourceOffset - 1;
        int targetPos = targetOffset;
        boolean inRun = false;
        int count = 0;
        byte previous = -1;
        while (--sourceLength >= 0) {
            sourcePos++;
            byte current = source[sourcePos];
            if (!inRun) {
                // The earlier copy of this byte was already queued as a literal, so only count-1
                // literals are flushed and the run starts at 2. For 5 7 7 7 9 the output is 81 05
                // 03 07 81 09, and the method returns 6.
                if (count > 0 && previous == current) {
                    // the last literal starts a run: flush the literals before it
                    int literalCount = count - 1;
                    if (literalCount > 0) {
                        target[targetPos] = (byte) (literalCount | 0x80);
                        int j = -1;
                        do {
                            targetPos++;
                            j++;
                            target[targetPos] = (byte) literals[j];
                        } while (--literalCount > 0);
                        targetPos++;
                    }
                    inRun = true;
                    count = 2;
                } else {
                    int next;
                    // A full literal block of 127 is written out, and the current byte starts a
                    // new block.
                    if (count == 127) {
                        target[targetPos] = (byte) (count | 0x80);
                        int j = -1;
                        do {
                            targetPos++;
                            j++;
                            target[targetPos] = (byte) literals[j];
                        } while (--count > 0);
                        targetPos++;
                        next = 0;
                    } else {
                        next = count;
                    }
                    count = next + 1;
                    literals[next] = current;
                }
            } else if (previous == current && count != 127) {
                count++;
            } else {
                target[targetPos++] = (byte) count;
                target[targetPos++] = previous;
                literals[0] = current;
                inRun = false;
                count = 1;
            }
            previous = current;
        }
        // Flushes whatever is pending at the end. Empty input writes nothing and returns 0. The
        // return value is the number of bytes written to target.
        if (!inRun) {
            if (count > 0) {
                target[targetPos] = (byte) (count | 0x80);
                int j = -1;
                do {
                    targetPos++;
                    j++;
                    target[targetPos] = (byte) literals[j];
                } while (--count > 0);
                targetPos++;
            }
        } else {
            target[targetPos++] = (byte) count;
            target[targetPos++] = previous;
        }
        return targetPos - targetOffset;
    }

    // copies count bytes into every stride-th slot of target, returns the new source position
    private int copyStrided(byte[] source, int sourcePos, byte[] target, int count, int targetOffset, int stride) {
        int i = 0;
        while (i < count) {
            target[i * stride + targetOffset] = source[sourcePos];
            i++;
            sourcePos++;
        }
        return sourcePos;
    }

    // reads count values, one signed byte or two little endian bytes each, returns the new source position
    private int readShorts(byte[] source, int sourcePos, short[] target, int targetOffset, int count,
                           boolean singleByte, boolean ignored) {
        for (int i = 0; i < count; i++) {
            short value;
            // A single-byte value keeps its sign, so 0xFF becomes -1.
            if (singleByte) {
                value = (short) source[sourcePos++];
            } else {
                // The low byte comes first: bytes 0x34, 0x12 give 0x1234. Values above 0x7FFF wrap
                // to negative shorts through the cast.
                value = (short) ((source[sourcePos] & 0xff) + ((source[sourcePos + 1] & 0xff) << 8));
                sourcePos += 2;
            }
            target[i + targetOffset] = value;
        }
        return sourcePos;
    }

    private static final int indexShort(short[] array, int index) {
        // Reads element getStride()*index + 1 and widens it to int with its sign.
        return array[ (getStride()*index) + 1 ];
    }

    static private long adler32(long adler, byte[] buf, int offset, int len) {
        if (0 != 0)
            {
                long BASE = 65521L; /* largest prime smaller than 65536 */
                long NMAX = 5552;
                //    NMAX is the largest n such that 255n(n+1)/2 + (n+1)(BASE-1) <= 2^32-1

                int k;
                // s1 is the low half and s2 the high half of the running value; buildPng passes 1
                // as the starting value.
                long s1 = (adler & 0xffff);
                long s2 = ((adler >> 16) & 0xffff);

                while(len > 0) {
                  k = len < NMAX ? len : (int)NMAX;
                  len -= k;
                  while(k-- > 0) {
                    s1 += (long)(buf[offset++] & 0xff);
                    s2 += s1;
                  }
                  s1 %= BASE;
                  s2 %= BASE;
                }
                // Packs s2 above s1. Starting from 1, the single byte 0x01 gives s1 = 2 and s2 =
                // 2, so the result is 0x00020002.
                return (s2 << 16) | s1;
             }
             return 0;
    }

    private BackBuffer buildPngFromIndex(int index, boolean paletteReserved, int moduleIndex, int width, int height, int flags) {

        if (!(0 != 0))
            return null;

        // Stored in the static field so that buildPng can look up blockFlags for this module when
        // it writes the checksum.
        pngModuleIndex = moduleIndex;
        return buildPng(index, paletteReserved, decodeImageBytes(moduleIndex), width, height, flags );
    }

    private BackBuffer buildPng(int index, boolean paletteReserved, byte[] data, int width, int height, int flags) {

        if (!(0 != 0))
            return null;

        if (0 != 0) {
            frameIndex = index;
            chunkCount = 0;
        }
        int size = pngLength;

        // Sanity check
        if ((width == 0) || (height == 0))
            return null;

        // transposed orientations swap width and height
        if ((1 != 0) && ((flags & 4) != 0)) {
            // Swaps the two values without a temporary: width 3 and height 5 become 8 and 3, then
            // 5 and 3. From here on, height is the length of a stored source row.
            width  += height;
            height = width - height;
            width  -= height;
        }

        // Restarts the shared output at position 0, which overwrites any earlier PNG; the finished
        // image is argbBuffer from 0 to pngLength.
        pngLength = 0;
        appendToBuffer(pngSignature);        //  8 bytes
        // The IHDR data is 13 bytes: 4 for width, 4 for height, and the 5 tail bytes.
        setStart(chunkIhdr, 13);
        writeInt(width);
        writeInt(height);
        appendToBuffer(ihdrIndexedTail);     // +  5 bytes
        flushCrcBlock();

        // With the palette reserved, the write position only advances past PLTE (3 bytes per
        // colour plus 12 for length, type and CRC) and tRNS (1 per colour plus 12). The bytes at
        // those positions must already hold these chunks for a palette of the same size. For 16
        // colours with alpha this skips 60 + 28 bytes.
        if (paletteReserved) {
            // only step over the PLTE and tRNS chunks
            if (0 != 0) {
                pngLength += palettes16[index].length * 3 + 12;
                if (hasAlpha)
                    pngLength += palettes16[index].length + 12;
            } else {
                pngLength += intCache[index].length * 3 + 12;
                if (hasAlpha)
                    pngLength += intCache[index].length + 12;
            }
            if (0 != 0) {
                chunkCount++;
                chunkCount++;
            }
        }
        else {
            int length;
            if (0 != 0)
                length = palettes16[index].length;
            else
                length = intCache[index].length;
            setStart(chunkPlte, 3 * length);

            for (int i = 0; i < length; i++) {
                int color;
                if (0 != 0)
                    color = palettes16[index][i];
                else
                    color = intCache[index][i];
                // Each colour becomes red, green and blue bytes taken from bits 16-23, 8-15 and
                // 0-7; the top byte goes to tRNS below.
                argbBuffer[pngLength++] = (byte)((color & 0x00ff0000) >>> 16);
                argbBuffer[pngLength++] = (byte)((color & 0x0000ff00) >>> 8);
                argbBuffer[pngLength++] = (byte) (color & 0x000000ff);
            }
            flushCrcBlock();
            if (hasAlpha) {
                setStart(chunkTrns, length);

                for (int i = 0; i < length; i++) {
                    if (0 != 0)
                        argbBuffer[pngLength++] = (byte)((palettes16[index][i] & 0xff000000) >>> 24);
                    else
                        argbBuffer[pngLength++] = (byte)((intCache[index][i] & 0xff000000) >>> 24);
                }
                flushCrcBlock();
            }
            else if (0 != 0) {
                // No tRNS chunk: its precomputed CRC is stepped over, so IDAT still takes 3.
                chunkCount++;
            }
        }

        // one filter byte per row, stored without compression
        int len = width * height + height;
        // The IDAT data holds the 3 zlib and block header bytes, 4 length bytes, len payload bytes
        // and 4 Adler bytes, which gives len + 11. With width 4 and height 2, len is 10.
        setStart(chunkIdat, len + 8 + 3);

        System.arraycopy(zlibHeader, 0, argbBuffer, pngLength, 3);
        pngLength += 3;

        // A stored block carries its length in little-endian order, followed by the bitwise
        // complement of it. Only the low 16 bits are written, so a single block holds at most
        // 65535 bytes; a 100 x 100 sprite needs 10100.
        argbBuffer[pngLength++] = (byte) (len & 0x0FF);
        argbBuffer[pngLength++] = (byte) ((len & 0x0FF00) >> 8);
        argbBuffer[pngLength++] =  (byte)(~len & 0x0FF);
        argbBuffer[pngLength++] =  (byte)((~len & 0x0FF00) >> 8);
        final byte zeroByteLine = (byte) 0;
        // Marks where the row data starts, so the Adler checksum covers only the filter bytes and
        // the pixel indices.
        int offset = pngLength;

        // Both size checks only log a message and then go on writing.
        if ( height * width >= data.length ) { Debug.logText("ERROR\t\t: BuildPNG8 data array too small look at, TMP_BUFFER_SIZE constant"); }
        if ( height * width + (pngLength) >= argbBuffer.length ) { Debug.logText("ERROR\t\t: BuildPNG8 _png_result array too small look at, PNG_BUFFER_SIZE constant"); }

        // write to data
        int i, j, pos;
        // The low three bits choose the pixel order. 1 reverses each row, 2 reverses the row
        // order, and 3 does both. From 4 upward the source is read across its rows instead: 4
        // takes output column i from source row width-1-i; 5 also reverses row j; 6 reads source
        // row i directly; 7 reads row i with j reversed.
        switch ( flags & 7) {
            case 0:
                // Normal
                for (j = 0; j < height; j++) {
                    argbBuffer[pngLength++] = zeroByteLine;
                    System.arraycopy(data, j * width, argbBuffer, pngLength, width);
                    pngLength += width;
                }
                break;
            case 1:
                if ( 1 != 0 )
                {
                    for (j = 0; j < height; j++) {
                        pos = (j + 1) * width ;
                        argbBuffer[pngLength++] = zeroByteLine;
                        for ( i = width ; i != 0 ; i--    ) {
                            argbBuffer[pngLength++] = data[--pos];
                        }
                    }
                }
                break;
            case 2:
                if ( 1 != 0 )
                {
                    for (j = 0; j < height; j++) {
                        argbBuffer[pngLength++] = zeroByteLine;
                        System.arraycopy(data, (height - j - 1) * width, argbBuffer, pngLength, width);
                        pngLength += width;
                    }
                }
                break;
            case 3:
                if ( 1 != 0 )
                {
                    for (j = 0; j < height; j++) {
                        pos = (height - j) * width;
                        argbBuffer[pngLength++] = zeroByteLine;
                        for ( i = width ; i != 0 ; i--    ) {
                            argbBuffer[pngLength++] = data[--pos];
                        }
                    }
                }
                break;
            case 4:
                if ( 1 != 0 )
                {
                    // the source is stored column by column
                    for (j = 0; j < height; j++) {
                        argbBuffer[pngLength++] = zeroByteLine;
                        for (i = 0; i < width; i++) {
                            // For a source 3 wide and 2 high the output is 2 wide and 3 high;
                            // output pixel (0,0) reads data[3], the first pixel of the last source
                            // row.
                            argbBuffer[pngLength++] = data[(((width - 1 - i) * height) + j ) ];
                        }
                    }
                }
                break;
            case 5:
                if ( 1 != 0 && 1 != 0 )
                {
                    for (j = 0; j < height; j++) {
                        argbBuffer[pngLength++] = zeroByteLine;
                        for (i = 0; i < width; i++) {
                            argbBuffer[pngLength++] = data[(((width - 1 - i) * height) + (height - 1 - j)) ];
                        }
                    }
                }
                break;
            case 6:
                if ( 1 != 0 && 1 != 0 )
                {
                    for (j = 0; j < height; j++) {
                        argbBuffer[pngLength++] = zeroByteLine;
                        for (i = 0; i < width; i++) {
                            argbBuffer[pngLength++] = data[(i * height) + j ];
                        }
                    }
                }
                break;
            case 7:
                if ( 1 != 0 && 1 != 0 )
                {
                    for (j = 0; j < height; j++) {
                        argbBuffer[pngLength++] = zeroByteLine;
                        for (i = 0; i < width; i++) {
                            argbBuffer[pngLength++] = data[(i * height) + (height - (j + 1))];
                        }
                    }
                }
                break;
            default:
                break;
        }

        if (0 != 0) {
            // flag 0x2000000 selects the stored checksum of the module
            if (1 != 0 && (this.flags & 0x2000000) == 0)
                writeInt( (int)adler32(1L, argbBuffer, offset, len));
            else
                writeInt(blockFlags[pngModuleIndex]);
        } else {
            // The Adler value starts at 1 and runs over len bytes from offset, which means every
            // filter byte and pixel index.
            writeInt( (int)adler32(1L, argbBuffer, offset, len));
        }
        flushCrcBlock();

        appendToBuffer(chunkIend2);

        return Debug.loadImage(argbBuffer, 0, pngLength);
    }


    // Place an image in the cache, replacing the oldest entry of the cache class
    private void cachePut(int index, int length, Object data)
    {
        // Only acts when this instance has a cache class and the target slot is still empty, so a
        // filled slot is never replaced here.
        if ((0 != 0) && cacheIndex >= 0 &&
                ((0 != 0) ? cache16[currentFrame][index] == null :
                (0 == 0) && ((1 == 0) || (cacheFlags & 1) == 0) ? cacheSlots[currentFrame][index] == null
                                                               : intCache2[currentFrame][index] == null))
        {
                // The ring entry at the cursor is the oldest one, and it is evicted to make room.
                int next = cacheCursor[cacheIndex];
                short key = cacheKeys[cacheIndex][next];
                // key: frame in the high bits, slot in the low 10 bits
                int frame  = key >> 10;
                int slot = key & 0x3ff;

                // Negative keys clear no owner slot.
                if (key >= 0)
                {
                    BitmapFont owner = cacheOwners[cacheIndex][next];

                    // Clearing the evicted owner's slot leaves that slot empty for its owner.
                    if (owner != null)
                    {
                        if ((0 != 0))
                            owner.cache16[frame][slot] = null;
                        else if ((0 == 0) && ((1 == 0) || (cacheFlags & 1) == 0))
                            owner.cacheSlots[frame][slot] = null;
                        else
                            owner.intCache2[frame][slot] = null;
                    }
                }

                // Only slots 0 to 1023 fit in the low 10 bits; index 5 in frame 3 gives 3077.
                short newKey = (short) ((index & 0x3ff) + (currentFrame << 10));

                cacheKeys    [cacheIndex][next] = newKey;
                cacheOwners  [cacheIndex][next] = this;
                // The cursor wraps modulo the ring size, so a ring of 4 overwrites its entries 0,
                // 1, 2, 3, 0 in turn.
                cacheCursor  [cacheIndex] = (cacheCursor[cacheIndex] + 1) % cacheSizes[cacheIndex];


                if ((0 != 0))
                {
                    // The array is reallocated only when its length differs; otherwise the
                    // existing one is reused, and length elements are copied in.
                    if ((cache16 [currentFrame][index] == null) ||
                            (cache16[currentFrame][index].length != length))
                        cache16 [currentFrame][index] = new short[length];

                    short[] source = (short[]) data;
                    short[] target = cache16[currentFrame][index];
                    for (int i = 0; i < length; i++)
                        target[i] = source[i];
                }
                else if ((0 == 0) && ((1 == 0) || (cacheFlags & 1) == 0))
                {

                    // Stores the reference itself, so later changes to data show through the
                    // cache.
                    cacheSlots[currentFrame][index] = (BackBuffer)data;
                }
                else
                {
                    if ((intCache2[currentFrame][index] == null) ||
                            (intCache2[currentFrame][index].length != length))
                        intCache2[currentFrame][index] = new int[length];

                    System.arraycopy((int[]) data, 0, intCache2[currentFrame][index], 0, length);
                }
        }

    }

    private final void cacheStore(int index, Object buffer) {
        // Passes length 0, which only the array-copying branches of cachePut use.
        cachePut(index, 0, buffer);
    }
 static int pngModuleIndex;


  public static void setBuffer(Object buf) {
		// Chooses the target field by runtime type. Any other type is cast to byte[] and so fails
		// at runtime, while null passes the cast and sets tempByteBuffer to null.
		if (buf instanceof int[]) {
			tempIntBuffer = (int[]) buf;
		} else if(buf instanceof short[]) {
			shortBuffer = (short[])buf;
		} else {
			tempByteBuffer = (byte[])buf;
		}

	}

	// size of the scaled output
	public static int scaledWidth;
	public static int scaledHeight;

	// size of the software buffer
	public static int bufferWidth;
	public static int bufferHeight;
	// fourth value passed with pixelBuffer to the pixel-array routines (their blend mode)
	public static int bufferScanLength;


  /**
   * pixels is a row-major array width pixels wide. The rectangle is cut down to the array, then to
   * the clip rectangle, and is then filled solid or blended depending on the colour's alpha.
   */
  static void fillRectArgb(int[] pixels, int width, int height,
          int mode, int xCord, int yCord, int w, int h, int color) {

        if ( pixels == null )
        {  Debug.checkCondition(false,"FillRectARGB: Target is null!"); }

        if ( pixels.length < width * height )
        {   Debug.checkCondition(false,"FillRectARGB: Target array is smaller than the dimensions indicate!");  }



      if (w <= 0 || h <= 0)

        return;

        // Intersects the rectangle with the array bounds first, then with the clip rectangle on
        // the lines below.
        int startx = (xCord > 0) ? xCord : 0;
        int endx = (xCord + w < width) ? xCord + w : width;
        int starty = (yCord > 0) ? yCord : 0;
        int endy = (yCord + h < height) ? yCord + h : height;

        if (startx <= clipX) startx = clipX;
        if (endx >= clipX + clipWidth) endx = clipX + clipWidth;
        if (starty <= clipY) starty = clipY;
        if (endy >= clipY + clipHeight) endy = clipY + clipHeight;

        // An empty width or height still passes this test, but the loops then run zero times.
        if (startx > endx || starty > endy)
            return;
        int alpha = (color >> 24) & 0xFF;
        // A colour with alpha 0 leaves the pixels untouched.
        if (alpha == 0)
            return;
        int width1 = endx - startx;
        int height1 = endy - starty;
        // l is the step from the end of one filled span to the start of the next, and k starts one
        // before because every write pre-increments. With width 10, startx 2, starty 1 and width1
        // 3, it writes 12 to 14 and then continues at 22.
        int l = width - width1;
	     int k =  width * starty + startx - 1 ;
        if (alpha == 255) {
            for (int y = height1; --y >= 0; k += l)
                for (int x = width1; --x >= 0;)
                    pixels[++k] = color;

        } else {
        	// Red and blue are packed together in 0x00FF00FF so that one multiply blends both;
        	// green is blended on its own.
        	int ar0 = color & 0x00FF00FF;
            int ag0 = color & 0x0000FF00;
            if (mode == 0)
            {
               int alpha_inv = 255 - alpha;
               for (int y = height1; --y >= 0; k += l) {
                    for (int x = width1;  --x >= 0;)
                    {

                    	int pix=pixels[++k];
            		    int ar1 = pix & 0x00FF00FF;
            		    int ag1 = pix & 0x0000FF00;


                    	// Each channel becomes colour plus (pixel - colour)*(255-alpha)/256, and
                    	// the result is fully opaque. For alpha 128, a pixel red of 0 and a colour
                    	// red of 200 give -100 + 200 = 100.
                    	pixels[k] =    0xFF000000
                    	|
                    		(
                              ((( (ar1 - ar0) * alpha_inv) >> 8) + ar0) & 0xff00ff
                              |
                              ((( (ag1 - ag0) * alpha_inv) >> 8) + ag0) & 0x00ff00
                             ) ;

                	}
             	}
            }
            else
            {
                for (int y = height1; --y >= 0; k += l)
                    for (int x = width1; --x >= 0;) {
                        // The path depends on the destination alpha. At 0 the colour replaces the
                        // pixel, alpha included; at 255 the blend matches mode 0; anything else
                        // composites the two alphas.
                        int preProcessedAlpha = (pixels[++k] >> 24) & 0xff;
                        if (preProcessedAlpha == 0)
                            pixels[k] = color;
                        else if (preProcessedAlpha == 255)
                        {
                            int inverse = 255 - alpha;
                            int rb = pixels[k] & 0x00FF00FF;
                            int gb = pixels[k] & 0x0000FF00;
                            pixels[k] = 0xFF000000|
                            		( (
                                      (((rb - ar0) * inverse) >> 8) + ar0)
                                      & 0xff00ff|
                                      (((gb - ag0) * inverse) >> 8) + ag0
                                      & 0x00ff00
                                    );

                        } else {
                            // blend onto a partly transparent pixel
                            int outAlpha = (65025 - (255 - preProcessedAlpha) * (255 - alpha)) >> 8;
                            if (outAlpha == 0) {
                                pixels[k] = 0;
                            } else {
                                int weight = preProcessedAlpha  * (255 - alpha );
                                int red = (weight * ((pixels[k] >> 16) & 0xff) >> 8)
                                        + ((color  >> 16) & 0xff) * (alpha);
                                int green = (weight * ((pixels[k] >> 8) & 0xff) >> 8)
                                        + ((color  >> 8) & 0xff) * (alpha);
                                int blue = (weight * (pixels[k] & 0xff) >> 8)
                                        + (color & 0xff) * (alpha);

                                red /= outAlpha;
                                green /= outAlpha;
                                blue /= outAlpha;
                                if (red > 255)
                                    red = 255;
                                if (green > 255)
                                    green = 255;
                                if (blue > 255)
                                    blue = 255;
                                pixels[k] = blue | (outAlpha << 24 | red << 16 | green << 8);
                            }
                        }
                    }

            }
        }
}

    // clip rectangle used by fillRectArgb
    /**
     * The keyHeld fields give the clip rectangle for drawLineArgb: A and B are its x and y origin,
     * and the masks are its width and height.
     */
	/** Current clip rectangle. */
	public static int 			clipX, clipY, clipWidth, clipHeight;     
    /**
     * computeFrameBounds seeds these four with Integer.MAX_VALUE and Integer.MIN_VALUE before its
     * paintFrame call and reads them back afterwards, so they hold the extents collected during
     * that call.
     */
    /**
     * Bounding box widened by every module painted while boundsPass is 1. Each edge only moves
     * outward here and nothing in this method resets them, so a measuring pass starts from
     * whatever values the caller sets.
     */
	/** Left-most coordinate of any affected area */
	static int 					boundsLeft,
	/** Top-most coordinate of any affected area */
								boundsTop, 			
	/** Right-most coordinate of any affected area */
								boundsRight,
	/** Bottom-most coordinate of any affected area */
								boundsBottom; 
	/** If true, scaleRows scales with shifts instead of divisions. */
	public static boolean 		scaleByShift			= false;
	/** Current slot and list in the recorded operation tables. */
	static int 					recordIndex,
								recordList;

	/**
	 * Per-list tables that recordOperation indexes as [recordList][recordIndex], one slot per
	 * stored image with its position, size and value.
	 */
	Object 						recordImages[][];
 	short  						recordX[][],
 								recordY[][],
 								recordWidth[][],
 								recordHeight[][],
 								recordOffsetX[][],
 								recordOffsetY[][];
 	int   						recordValues[][];
 							
	/**	Draws the ARGB pixels of 'source' into 'target' at (place_x, place_y), clipped to the
		target and to the clip rectangle.
		@param transform bit 1 mirrors horizontally, bit 2 vertically, bit 4 rotates.
		@param mix_mode 0 copies, 1 copies pixels with any alpha, 3 skips <em>key_color</em>;
		otherwise the pixels are alpha blended (onto an opaque target when <em>mix</em> is 0). */
   	static void blitArgb	(int[]				target,
							 int				target_width,
							 int				target_height,
							 int 				mix,

							 int				place_x,
							 int				place_y,

							 int[]				source,
							 int				source_width,
							 int				source_height,
							 int				mix_mode,
							 int 				transform,
							 int				key_color)
	{
		if(null == target) Debug.checkCondition(false, "BlitARGB: Target is null!");
		if(null == source) Debug.checkCondition(false, "BlitARGB: Source is null!");
		
		//	If target contains the same reference as source, we have a really big problem!
		if(target == source) Debug.checkCondition(false, "BlitARGB: Target is same as Source!");
		
		//	Is the length of target array smaller than the value indicated by the actual 
		//	dimensions? If yes, we have a problem!
		if(target.length < target_width*target_height) Debug.checkCondition(false, "BlitARGB: Target array is smaller than the dimensions indicate!");
		if(source.length < source_width*source_height) Debug.checkCondition(false, "BlitARGB: Target array is smaller than the dimensions indicate!");

		//	Nothing to draw for an empty source.
		if(source_width <= 0 || source_height <= 0) return;
		
		int width	= source_width;
		int height	= source_height;
		
		//	After this, 'height' is the horizontal span on the target and 'width' the vertical one.
		if((transform & 4) == 0)
		{
			// Example: an unrotated 4x2 source gives height 4 (target columns) and width 2;
			// rotated, the same source keeps height 2 and width 4, so it covers 2 target columns
			// and 4 rows.
			int tmp_width	= width;
			width			= height;
			height			= tmp_width;
		}
		
		//	Here we set up some bounds so that we don't write outside the screen due to the rotations.
		final int lowerX	= place_x > 0 					? place_x : 0;
		// The placed area spans place_x..place_x+height and place_y..place_y+width, trimmed to the
		// target; the upper values are exclusive.
		final int upperX	= place_x+height < target_width ? place_x+height : target_width;
		final int lowerY	= place_y > 0 					? place_y : 0;
		final int upperY	= place_y+width < target_height ? place_y+width : target_height;
		
		// The span is then intersected with the static clip rectangle, so clipX, clipY, clipWidth
		// and clipHeight must describe the current clip before the call.
		final int starting_x 		= lowerX 				  > clipX ? lowerX 				  : clipX;
		final int second_ending_x	= upperX 				  < clipX+clipWidth  ? upperX 				  : clipX+clipWidth;
		final int starting_y 		= lowerY 				  > clipY ? lowerY 				  : clipY;
		final int second_ending_y	= upperY				  < clipY+clipHeight ? upperY				  : clipY+clipHeight;
				
		// Equal bounds give zero columns or rows, which the loops treat as nothing to draw; only
		// negative spans return here.
		if(starting_x > second_ending_x || starting_y > second_ending_y) return;

		// src_skip is how many source pixels to jump after each visible run; for an unrotated draw
		// it is the source row width minus the visible columns.
		int columns			= second_ending_x-starting_x;
		final int rows		= second_ending_y-starting_y;
		int src_skip		= height-columns;
		final int trsf		= transform & 7;
		int src_stride, outer_count;
		
		if((trsf & 4) != 0)
		{
			//	Rotated: the source is walked column by column of the target.
			src_stride	= width;
			// Rotated draws run the outer loop over target columns and the inner loop down each
			// column, reading one source row per target column, so stride and skip come from
			// source_width and the visible rows.
			src_skip	= width-rows;
			outer_count	= columns;
			columns		= rows;
		}
		else
		{
			src_stride	= height;
			outer_count	= rows;
			//	'height' now holds the extent mirrored by the vertical flip.
			height		= width;
		}
		
		int dst_step, dst_index, src_index, dst_row_adv;
		// Each case sets where writing starts (one step before the first pixel), the per-pixel
		// step, and the jump between runs; the source is always read forward one pixel at a time,
		// with src_skip between runs.
		switch(trsf)
		{
			case 0:	dst_step	= 1;
					// Example: target_width 10, a 4x2 source at (2, 3), clip covering the target:
					// columns 4, rows 2, dst_index 31 and src_index -1; the first write lands at
					// 32 from source 0, and after 4 pixels dst_row_adv 6 moves 35 to 41, so the
					// next write is 42, the start of the next row.
					dst_index	= target_width*starting_y+starting_x-1;
					src_index	= starting_x-place_x+(starting_y-place_y)*src_stride-1;
					dst_row_adv	= target_width-columns;
					break;
					
			case 1:	dst_step	= -1;
					// Writing starts one past the right edge and steps left; dst_row_adv of
					// target_width+columns returns to one past the right edge on the next row.
					dst_index	= target_width*starting_y+second_ending_x;
					src_index	= src_stride-(second_ending_x-place_x)+(starting_y-place_y)*src_stride-1;
					dst_row_adv	= target_width+columns;
					break;
					
			// Vertical flip starts on the bottom visible row and climbs; with the whole source
			// visible, source row 0 lands on the bottom row.
			case 2:	dst_row_adv	= -(target_width+columns);
					dst_step	= 1;
					dst_index	= target_width*(second_ending_y-1)+starting_x-1;
					src_index	= (height-(second_ending_y-place_y))*src_stride+(starting_x-place_x)-1;
					break;
			
			case 3:	dst_row_adv	= -(target_width-columns);
					dst_step	= -1;
					dst_index	= target_width*(second_ending_y-1)+second_ending_x;
					src_index	= (height-(second_ending_y-place_y))*src_stride+(src_stride-(second_ending_x-place_x))-1;
					break;
			
			// Starts one row above the top in the rightmost visible column and steps down by
			// target_width; dst_row_adv returns above the top, one column further left. With the
			// whole source visible, source row 0 fills the rightmost column and source x runs
			// downward.
			case 4:	dst_step	= target_width;
					src_index	= (height-(second_ending_x-place_x))*src_stride+(starting_y-place_y)-1;
					dst_row_adv	= -(target_width*columns)-1;
					dst_index	= (starting_y-1)*target_width+second_ending_x-1;
					break;
			
			// Cases 5 and 7 start one row below the bottom and step upward, so source x runs up
			// each column; case 5 moves leftward between columns, case 7 rightward.
			case 5:	dst_row_adv	= target_width*columns-1;
					dst_step	= -target_width;
					dst_index	= target_width*second_ending_y+second_ending_x-1;
					src_index	= src_stride-(second_ending_y-place_y)+(height-(second_ending_x-place_x))*src_stride-1;
					break;
			
			// Same downward walk as case 4 but starting in the leftmost column and moving right,
			// so source row 0 fills the leftmost column and the source is transposed.
			case 6:	dst_step	= target_width;
					src_index	= (starting_x-place_x)*src_stride+(starting_y-place_y)-1;
					dst_row_adv	= -(target_width*columns)+1;
					dst_index	= (starting_y-1)*target_width+starting_x;
					break;
			
			case 7:	dst_row_adv	= target_width*columns+1;
					dst_step	= -target_width;
					dst_index	= target_width*second_ending_y+starting_x;
					src_index	= src_stride-(second_ending_y-place_y)+(starting_x-place_x)*src_stride-1;
					break;
					
			default:
					src_index	= 0;
					dst_index	= 0;
					dst_row_adv	= 0;
					dst_step	= 0;
					break;
		}
		
		// Modes are tested in this order: mix_mode 0 and 1 first, then mix == 0 sends every other
		// mode to the opaque-target blend, so the key-color and full compositing loops run only
		// when mix is nonzero.
		if(mix_mode == 0)
		{
			while(--outer_count >= 0)
			{
				int x = columns;
				while(--x >= 0)
				{
					dst_index += dst_step;
					src_index++;
					target[dst_index] = source[src_index];
				}
				dst_index += dst_row_adv;
				src_index += src_skip;
			}
		}
		else if(mix_mode == 1)
		{
			while(--outer_count >= 0)
			{
				int x = columns;
				while(--x >= 0)
				{
					dst_index += dst_step;
					src_index++;
					// Any nonzero alpha byte counts as visible, so alpha 1 is copied as fully as
					// alpha 255; nothing is blended in this mode.
					if((source[src_index] & 0xff000000) != 0) target[dst_index] = source[src_index];
				}
				dst_index += dst_row_adv;
				src_index += src_skip;
			}
		}
		else if(mix == 0)
		{
			//	Blend onto a target that is treated as opaque.
			while(--outer_count >= 0)
			{
				int x = columns;
				while(--x >= 0)
				{
					dst_index += dst_step;
					src_index++;
					// Alpha 255 copies directly and alpha 0 leaves the target as it is, skipping
					// the arithmetic for both.
					int src_alpha = source[src_index]>>24 & 0xFF;
					if(src_alpha == 0xFF)
					{
						target[dst_index] = source[src_index];
						continue;
					}
					if(src_alpha != 0)
					{
						int dst_rb	= target[dst_index] & 0xff00ff;
						// Red and blue blend together in one int: each 8-bit lane moves from
						// target toward source by alpha/256 and the mask drops spill between
						// lanes. Example: target red 0, source red 255, alpha 128 gives 0 +
						// (255*128 >> 8) = 127. The result alpha is forced to 0xFF.
						int rb		= 0xff000000 | dst_rb+(((source[src_index] & 0xff00ff)-dst_rb)*src_alpha>>8) & 0xff00ff;
						int dst_g	= target[dst_index] & 0xff00;
						// Green is blended the same way on its own and merged with the red/blue
						// result.
						target[dst_index] = (src_alpha*((source[src_index] & 0xff00)-dst_g)>>8)+dst_g & 0xff00 | rb;
					}
				}
				dst_index += dst_row_adv;
				src_index += src_skip;
			}
		}
		else if(mix_mode == 3)
		{
			while(--outer_count >= 0)
			{
				int x = columns;
				while(--x >= 0)
				{
					dst_index += dst_step;
					src_index++;
					// The whole 32-bit value, alpha included, must equal key_color for a pixel to
					// be skipped.
					if(source[src_index] != key_color) target[dst_index] = source[src_index];
				}
				dst_index += dst_row_adv;
				src_index += src_skip;
			}
 		}
		else
		{
			//	Full alpha compositing of source over target.
			while(--outer_count >= 0)
			{
				int x = columns;
				while(--x >= 0)
				{
					dst_index += dst_step;
					src_index++;
					int dst_a	= target[dst_index]>>24 & 0xFF;
					int src_a	= source[src_index]>>24 & 0xFF;
					
					// A fully transparent target or an opaque source takes the source pixel as is,
					// so over a transparent target even an alpha-0 source pixel is copied; an
					// alpha-0 source over any other target leaves it unchanged.
					if(dst_a != 0 && src_a != 0xFF)
					{
						if(src_a != 0)
						{
							if(dst_a == 0xFF)
							{
								int dst_rb	= target[dst_index] & 0xff00ff;
								int rb		= 0xff000000
											| dst_rb+(((source[src_index] & 0xff00ff)-dst_rb)*src_a>>8) & 0xff00ff;
								int dst_g	= target[dst_index] & 0xff00;
								target[dst_index] = rb | (src_a*((source[src_index] & 0xff00)-dst_g)>>8)+dst_g & 0xff00;
								continue;
							}
							// Combined alpha is full minus the product of the two transparencies,
							// shifted to a 0..254 scale: target 128 and source 128 give (65025 -
							// 127*127) >> 8 = 191.
							int out_a = 65025-(255-dst_a)*(255-src_a)>>8;
							if(out_a == 0)
							{
								target[dst_index] = 0;
								continue;
							}
							// Each channel is the target weighted by its alpha times the source
							// transparency (divided by 256) plus the source weighted by its alpha,
							// all divided by the combined alpha; red 0 under red 255 at alphas
							// 128/128 gives 32640 / 191 = 170. Channels above 255 are clamped
							// before packing.
							int dst_weight	= dst_a*(255-src_a);
							int r			= (((target[dst_index]>>16 & 0xFF)*dst_weight>>8)+(source[src_index]>>16 & 0xFF)*src_a)
											/ out_a;
							int g			= (((target[dst_index]>>8 & 0xFF)*dst_weight>>8)+(source[src_index]>>8 & 0xFF)*src_a)/out_a;
							int b			= ((dst_weight*(target[dst_index] & 0xFF)>>8)+src_a*(source[src_index] & 0xFF))/out_a;
							int r_clamped	= r > 255 ? 255 : r;
							int g_clamped	= g > 255 ? 255 : g;
							if(b > 255) b = 255;
							target[dst_index] = b | (r_clamped<<16 | out_a<<24 | g_clamped<<8);
						}
						continue;
					}
					target[dst_index] = source[src_index];
				}
				dst_index += dst_row_adv;
				src_index += src_skip;
			}
		}
	}

	/**	Stores the bounding box of a frame drawn at (x, y) with the given flags into
		<em>rect</em> as left, top, right, bottom. When <em>exact</em> is set, the box is
		measured by painting the frame in bounds-only mode. */
	private void getFrameRect(int [] rect, int frame, int x, int y, int flags, boolean rotate, boolean exact)
	{
		// Without exact, the box is derived from the frame's offset and size alone, without
		// painting.
		if(true && !exact)
		{
			int offsetX		= getFrameX(frame);
			int offsetY		= getFrameY(frame);
			int frameWidth	= getFrameWidth(frame);
			int frameHeight	= getFrameHeight(frame);
			// Mirroring reflects the box around the anchor: offsetX 0 with width 10 becomes -10,
			// so a box at 0..10 moves to -10..0.
			if((flags & 1) != 0) offsetX = -offsetX-frameWidth;
			if((flags & 2) != 0) offsetY = -offsetY-frameHeight;
			int left, top, rectWidth, rectHeight;
			if((flags & 4) != 0)
			{
				// Rotation swaps width and height; the left edge comes from the possibly flipped
				// vertical offset and the top from the horizontal one, e.g. offsetY 0 and height
				// 10 put the left edge at -10.
				left		= -offsetY-frameHeight;
				top			= offsetX;
				rectWidth	= frameHeight;
				rectHeight	= frameWidth;
			}
			else
			{
				left		= offsetX;
				top			= offsetY;
				rectWidth	= frameWidth;
				rectHeight	= frameHeight;
			}
			// Translated by (x, y); right and bottom are exclusive, left plus width and top plus
			// height.
			boundsLeft		= left+x;
			boundsTop		= top+y;
			boundsRight		= rectWidth+boundsLeft;
			boundsBottom	= rectHeight+boundsTop;
		}
		else
		{
			// Exact mode starts from an inverted empty box so any coordinate recorded during the
			// paint replaces it; if nothing is recorded, rect receives MAX_VALUE, MAX_VALUE,
			// MIN_VALUE, MIN_VALUE.
			boundsLeft		= Integer.MAX_VALUE;
			boundsTop		= Integer.MAX_VALUE;
			boundsRight		= Integer.MIN_VALUE;
			boundsBottom	= Integer.MIN_VALUE;
			// boundsPass is 1 only for this paint and set back to 0 right after it, so later
			// paints run in mode 0.
			boundsPass		= 1;
			paintFrame(null, frame, x, y, flags, 0, 0);
			boundsPass		= 0;
		}
		if(false && rotate)
		{
			rect[0] = boundsTop;
			rect[1] = Debug.screenWidth-boundsRight;
			rect[2] = boundsBottom;
			rect[3] = Debug.screenWidth-boundsLeft;
		}
		else
		{
			// The static bounds fields keep these values after the call.
			rect[0] = boundsLeft;
			rect[1] = boundsTop;
			rect[2] = boundsRight;
			rect[3] = boundsBottom;
		}
	}

	/**	Copies a rectangle of <em>source</em> into <em>dest</em>, clipped to the source bounds.
		@param dest_offset where to start writing in the destination.
		@param dest_next_row_offset the row width of the destination. */
	static void copyArea(int [] source, int source_screen_width, int source_screen_height,
						 int [] dest, int dest_offset, int dest_next_row_offset,
						 int region_of_interest_source_x, int region_of_interest_source_y,
						 int rectangle_width, int rectangle_height)
	{
		if(null == dest) Debug.checkCondition(false, "CopyArea: Target is null!");
		if(null == source) Debug.checkCondition(false, "CopyArea: Source is null!");
		
		//	If target contains the same reference as source, we have a really big problem!
		if(dest == source) Debug.checkCondition(false, "CopyArea: Target is same as Source!");
		
		//	Is the length of target array smaller than the value indicated by the actual 
		//	dimensions? If yes, we have a problem!
		if(dest.length < rectangle_width*rectangle_height) Debug.checkCondition(false, "CopyArea: Target array is smaller than the dimensions indicate!");
		if(source.length < source_screen_width*source_screen_height) Debug.checkCondition(false, "CopyArea: Target array is smaller than the dimensions indicate!");
		
		// The requested rectangle is trimmed to the source; upper values are exclusive.
		final int lower_x			= region_of_interest_source_x > 0 				  ? region_of_interest_source_x					  : 0;
		final int upper_x			= region_of_interest_source_x+rectangle_width < source_screen_width  ? region_of_interest_source_x+rectangle_width : source_screen_width;
		final int lower_y			= region_of_interest_source_y > 0 				  ? region_of_interest_source_y 				  : 0;
		final int upper_y			= region_of_interest_source_y+rectangle_height < source_screen_height ? region_of_interest_source_y+rectangle_height : source_screen_height;

		if(lower_x > upper_x || lower_y > upper_y) return;

		// Start offsets shift by the columns and rows trimmed on the left and top. Example: a 10x10
		// source, x -2, width 5, height 3: the visible width is 3, writing begins at dest_offset + 2
		// and reading at source index 0.
		final int dst_start_offset	= dest_offset+(lower_x-region_of_interest_source_x+(lower_y-region_of_interest_source_y)*dest_next_row_offset-1);
		final int dst_width_adv		= upper_x-lower_x;
		final int dst_height		= upper_y-lower_y;
		final int src_start_offset	= lower_x+lower_y*source_screen_width-1;
		final int src_next_row_offset	= source_screen_width-(upper_x-lower_x);

		// After each row, k skips the rest of the destination row and L the rest of the source
		// row, leaving both one before the next run.
		for(int k = dst_start_offset, L = src_start_offset, Y = dst_height; --Y >= 0;
			k += dest_next_row_offset-dst_width_adv,
			L += src_next_row_offset)
			for(int x = dst_width_adv; --x >= 0;)
			{
				k++; L++;
				dest[k] = source[L];
			}
	}

	/**	Nearest-neighbour scaling of <em>source</em> into <em>target</em>.
		@param source_offset the row width of the source.
		@param pixel_indicator the number of source rows.
		@param source_width,source_height the size of the scaled result. */
	private void scaleRows(int [] source, int [] target, int source_offset, int pixel_indicator, int source_width, int source_height)
	{
		if(false)
			//	Power-of-two scaling with shifts.
			if(scaleByShift)
				for(int k = source_height-1; k >= 0; k--)
				{
					final int aux1	= source_offset*(k>>BitmapFont.scaleShiftY);
					for(int L = (1+k)*source_width-1, x = source_width-1; x >= 0; x--, L--) target[L] = source[(x>>BitmapFont.scaleShiftX) + aux1];
				}
			
			else for(int k = source_height-1; k >= 0; k--)
				{
					final int aux2	= k*pixel_indicator/source_height*source_offset;
					for(int L = (1+k)*source_width-1, x = source_width-1; x >= 0; x--, L--) target[L] = source[x*source_offset/source_width + aux2];
				}
	}
	
	
	private boolean recordOperation(Object img, int opt_x, int opt_y, int opt_color2, int opt_anchor2, int sub_x, int sub_y, int b)
	{
		// A null image is logged and reported as false before any mode check.
		if(null == img)
		{
			Debug.logText("ERROR\t\t: CheckOperation img is null");
			return false;
		}
		if(false)
		{
			if(boundsPass == 0)
				return true;
			else if(boundsPass == 2)
			{
				recordImages[recordList][recordIndex]			= img;
				recordX[recordList][recordIndex]			= (short)opt_x;
				recordY[recordList][recordIndex]			= (short)opt_y;
				recordWidth[recordList][recordIndex]	= (short)opt_color2;
				recordHeight[recordList][recordIndex]		= (short)opt_anchor2;
				recordValues[recordList][recordIndex]		= sub_x;
				if(false)
				{
					recordOffsetX[recordList][recordIndex]	= (short)sub_y;
					recordOffsetY[recordList][recordIndex]	= (short)b;
				}
				recordIndex++;
				return false;
			}
			else
				return false;
		}
		else
			return true;
	}
	
	/**	Returns the shared pixel buffer, allocating it on first use.
		@return the shared buffer of 24576 bytes, or null if &lt;buffer&gt; is the shared buffer itself. */
	public static byte [] getPixelBuffer(byte [] buffer)
	{
		// Returning the shared buffer to a caller that already passes it in would give it the same
		// array as both input and output, so null is returned instead.
		if(buffer != null && buffer == tempByteBuffer)
		{
			Debug.logText("GetPixelBuffer_byte: Error - passed buffer equals temp_byte");
			return null;
		}
		else
		{
			// Created once and kept; every caller shares the same array, so its contents last only
			// until the next user writes to it.
			if(tempByteBuffer == null) tempByteBuffer = new byte[24576];
			return tempByteBuffer;
		}
	}
	
	/**	Give me an input image and I will give you the same image under a given transformation.
		@param transformation A combination of (1 or 0) plus (2 or 0) plus (4 or 0)
		@param output_image Where the transformed data will be written. <b>Important</b>:
		Please make sure the image is sufficiently big.
		@return The transformed image. Always use the result!! Without a transformation the input
		is returned; if you specify null as the output buffer, a temporary buffer is used. */
	static final byte [] transformBytes(final byte [] input_image, final int width, int height,
									   final int transformation, byte output_image [])
	{
		// Without a transformation the input array itself comes back, so writing to the result
		// also changes the input.
		if((transformation & 7) == 0) return input_image;
		
		//	Without an output buffer from the caller, the temporary buffer is used.
		if(output_image != null)
		{
			if(output_image.length < width*height)
				Debug.checkCondition(false, "TransformRGB ERROR: The output_image buffer specified is not big enough");
		}
		else
		{
			// Without a caller buffer, the array from getByteBuffer is used and must still hold
			// width*height bytes.
			output_image	= getByteBuffer(input_image, width, height);
			if(output_image.length < width*height)
				Debug.checkCondition(false, "TransformRGB ERROR: The output buffer specified is not big enough ("
										+width+" x "+height+" = "+(width*height)+" > "+output_image.length+")! (increase GLLibConfig.TMP_BUFFER_SIZE)");
		}
		
		int k, L;
		// Only the low three bits choose the walk; the output is width pixels wide and height
		// tall, and the rotating cases read the input with a stride of height.
		switch(transformation & 7)
		{
			case 1:
				// Each row is reversed in place: the last output row is filled from its end while
				// reading the last input row from its start. height is the loop counter here and
				// in case 2, which is why it is not final.
				for(k = (height-1)*width, L = width*height; --height >= 0; k -= width<<1)
						for(int aux3 = width; --aux3 >= 0;)
						{
							L--;
							output_image[L] = input_image[k];
							k++;
						}
				
				break;
			// Input row 0 goes to the last output row, and so on upward.
			case 2:
				//	Fast version -- Just copy the rows in a reverse order.
				for(k = 0, L = (height-1)*width; --height >= 0; L -= width, k += width) System.arraycopy(input_image, k, output_image, L, width);
				
				break;
			// Reversing the whole array mirrors both axes: rows [a b c / d e f] become [f e d / c
			// b a].
			case 3:
				for(k = width*height-1, L = 0; k >= 0; k--, L++) output_image[L] = input_image[k];
				
				break;
			// Example with width 2, height 3 and input [a b c / d e f]: the output is [d a / e b /
			// f c].
			case 4:
				for(L = width*height, k = height; --k >= 0;)
					for(int aux1 = k, aux2 = width; --aux2 >= 0; aux1 += height)
					{
						L--;
						output_image[L] = input_image[aux1];
					}
				
				break;
			// Same walk as case 4 but starting each read from the opposite end: the example input
			// becomes [f c / e b / d a].
			case 5:
				for(L = width*height, k = height; --k >= 0;)
					for(int aux1 = height-1-k, aux2 = width; --aux2 >= 0; aux1 += height)
					{
						L--;
						output_image[L] = input_image[aux1];
					}
				
				break;
			// Reads backward with a stride of height, so the example input becomes [a d / b e / c
			// f], a transpose.
			case 6:
				L = width*height;
				k = L-1;
				for(int row = height; --row >= 0;)
				{
					final int aux0 = k-1;
					for(int aux2 = width; --aux2 >= 0; k -= height)
					{
						L--;
						output_image[L] = input_image[k];
					}
					k = aux0;
				}
				
				break;
			// Starts at the first element of the last input stride: the example input becomes [c f
			// / b e / a d].
			case 7:
				L = width*height;
				k = L-height;
				for(int row = height; --row >= 0;)
				{
					final int aux0 = k+1;
					for(int aux2 = width; --aux2 >= 0; k -= height)
					{
						L--;
						output_image[L] = input_image[k];
					}
					k = aux0;
				}
				break;
		}
		
		return output_image;
	}
	
	static final int [] transformInts(final int [] input_image, final int width, int height,
			   						  final int transformation, int output_image [])
	{
		// Same index walks and examples as transformBytes on int pixels; without a caller buffer
		// the array from cloneIntArray is used.
		if((transformation & 7) == 0) return input_image;

		//	Without an output buffer from the caller, the temporary buffer is used.
		if(output_image != null)
		{
			if(output_image.length < width*height)
				Debug.checkCondition(false, "TransformRGB ERROR: The output_image buffer specified is not big enough");
		}
		else
		{
			output_image	= cloneIntArray(input_image, width, height);
			if(output_image.length < width*height)
				Debug.checkCondition(false, "TransformRGB ERROR: The output buffer specified is not big enough ("
										+width+" x "+height+" = "+(width*height)+" > "+output_image.length+")! (increase GLLibConfig.TMP_BUFFER_SIZE)");
		}

		int k, L;
		switch(transformation & 7)
		{
			case 1 :
				for(k = (height-1)*width, L = width*height; --height >= 0; k -= width<<1)
					for(int aux3 = width; --aux3 >= 0;)
					{
						L--;
						output_image[L] = input_image[k];
						k++;
					}

				break;
			case 2 :
				//	Fast version -- Just copy the rows in a reverse order.
				for(k = 0, L = (height-1)*width; --height >= 0; L -= width, k += width) System.arraycopy(input_image, k, output_image, L, width);
               
				break;
				
			case 3 :
				for(k = width*height-1, L = 0; k >= 0; k--, L++) output_image[L] = input_image[k];
				break;

			case 4 :
				for(L = width*height, k = height; --k >= 0;)
					for(int aux1 = k, aux2 = width; --aux2 >= 0; aux1 += height)
					{
						L--;
						output_image[L] = input_image[aux1];
					}
				break;
				
			case 5 :
				for(L = width*height, k = height; --k >= 0;)
					for(int aux1 = height-1-k, aux2 = width; --aux2 >= 0; aux1 += height)
					{
						L--;
						output_image[L] = input_image[aux1];
					}
				break;
				
			case 6 :
				L = width*height;
				k = L-1;
				for(int row = height; --row >= 0;)
				{
					final int aux0 = k-1;
					for(int aux2 = width; --aux2 >= 0; k -= height)
					{
						L--;
						output_image[L] = input_image[k];
					}
					k = aux0;
				}
				break;
				
			case 7 :
				L = width*height;
				k = L-height;
				for(int row = height; --row >= 0;)
				{
					final int aux0 = k+1;
					for(int aux2 = width; --aux2 >= 0; k -= height)
					{
						L--;
						output_image[L] = input_image[k];
					}
					k = aux0;
				}
				break;
		}
		return output_image;
	}
	
	/**
	 * Sizes are fixed by the first call; later calls with another n keep the existing arrays.
	 */
	private void allocateScratch(int n)
	{
		// Every byte of moduleTypes is written to zero right after creation.
		if(moduleTypes == null) { moduleTypes = new byte[n]; for(int i = 0; i < n; i++) moduleTypes[i] = 0;	}
		if(false)
		{
			if(moduleColorsByte == null) moduleColorsByte = new byte[n];
		}
		else
		{
			// intScratch is created with n ints on the first call that finds it null.
			if(intScratch == null) intScratch = new int[n];
		}
	}

	// shift amounts of the power of two scaling
	/** Shift amounts used by the power-of-two path of scaleRows (columns, rows). */
    public static int scaleShiftX, scaleShiftY, scaleDivX, scaleDivY;

    /**
     * Lazily created 24576-int scratch array; getIntBuffer returns it by default, and returns
     * transformPixelBuffer when a caller passes this one.
     */
	/* Buffers */
	// these buffers are used internally by the engine
    static int[] tempIntBuffer = null;

    /**
     * Static array that decodeBytes returns on a successful decode, so every instance receives the
     * same array.
     */
	/** Reusable buffer for raw pixel data (see getPixelBuffer(byte[])). */
    static byte[] tempByteBuffer = null;

    static int[] scaledIntBuffer = null;
    private int[] clipBuffer = new int[4];

    /**
     * Allocates on demand and never replaces what exists: the outer array is created once at
     * paletteCount length, then the row for paletteIdx at moduleCount length. paletteIdx must be
     * below the paletteCount seen on the first call, because the outer array is never resized.
     */
    private void ensureCacheSlot(int paletteIdx) {
        if (false) {
            if (true && (cacheFlags & 1) != 0) {
                if (cache16 == null) {
                    cache16 = new short[paletteCount][][];
                }
                if (cache16[paletteIdx] == null) {
                    cache16[paletteIdx] = new short[moduleCount][];
                }
            } else {
                if (cacheSlots == null) {
                    cacheSlots = new BackBuffer[paletteCount][];
                }
                if (cacheSlots[paletteIdx] == null) {
                    cacheSlots[paletteIdx] = new BackBuffer[moduleCount];
                }
            }
        } else if (true && (false || (cacheFlags & 1) == 0)) {
            if (cacheSlots == null) {
                cacheSlots = new BackBuffer[paletteCount][];
            }
            if (cacheSlots[paletteIdx] == null) {
                cacheSlots[paletteIdx] = new BackBuffer[moduleCount];
            }
        } else {
            if (intCache2 == null) {
                intCache2 = new int[paletteCount][][];
            }
            if (intCache2[paletteIdx] == null) {
                intCache2[paletteIdx] = new int[moduleCount][];
            }
        }
    }

    /**
     * Linear scan over the pairs: the first match wins, so a duplicate key never returns its later
     * value. A null table or a missing key gives -1. Example: with {5, 20, 7, 30}, key 7 returns
     * 30.
     */
    private int lookupKey(int key) {
        if (lookupTable != null) {
            for (int i = 0; i < lookupTable.length; i += 2) {
                if (lookupTable[i] == key) {
                    return lookupTable[i + 1];
                }
            }
        }
        return -1;
    }

    /**
     * The guard is the constant false, so a call leaves argbBuffer and pngLength unchanged.
     */
    private static void writeInt(int i) {
        if (false) {
            argbBuffer[pngLength++] = (byte) (i >> 24 & 0xFF);
            argbBuffer[pngLength++] = (byte) (i >> 16 & 0xFF);
            argbBuffer[pngLength++] = (byte) (i >> 8 & 0xFF);
            argbBuffer[pngLength++] = (byte) (i & 0xFF);
        }
    }

    /**
     * With its guard the constant false, this returns null for every frameIndex.
     */
    private int[] renderToArgb(int frameIndex) {
        int[] pixels = null;
        if (false) {
            pixels = decodeImageInt(frameIndex);
            int w = getTexU(frameIndex);
            int h = getHeight2(frameIndex);
            if (false) {
                int[] newPixels = new int[scaleX(w) * scaleY(h)];
                scaleRows(pixels, newPixels, w, h, scaleX(w), scaleY(h));
                pixels = newPixels;
            } else {
                scaleRows(pixels, scaledIntBuffer, w, h, scaleX(w), scaleY(h));
                pixels = scaledIntBuffer;
            }
        }
        return pixels;
    }

    /**
     * The guard is the constant false, so the value comes back unchanged and the scale fields do
     * not affect it.
     */
    public static final int scaleX(int val) {
        if (false) {
            if (scaleByShift) {
                return val << scaleShiftX;
            } else {
                return ((scaleMulX * val) / scaleDivX);
            }
        } else {
            return val;
        }
    }

    /**
     * Same as scaleX: the value is returned unchanged.
     */
    public static final int scaleY(int val) {
        if (false) {
            if (scaleByShift) {
                return val << scaleShiftY;
            } else {
                return ((scaleMulY * val) / scaleDivY);
            }
        } else {
            return val;
        }
    }
    public static int scaleMulX, scaleMulY;

    /**
     * Only effect type 1 in altBuildTable[0] is resolved. An end frame of -1 in [7] becomes
     * moduleCount - 1 in [8]; for example, moduleCount 12 gives 11. When [1] is 0, the target slot
     * [9] is the frame index. Otherwise a negative slot, or one at or above paletteCount, is
     * replaced with getCacheCount(), and the out-of-range case is logged first.
     */
    private void initEffect(int frameIdx) {
        if (true) {
            if (altBuildTable[0] == 1) {
                if (altBuildTable[7] == -1) {
                    altBuildTable[8] = moduleCount - 1;
                } else {
                    altBuildTable[8] = altBuildTable[7];
                }

                if (altBuildTable[1] == 0) {
                    altBuildTable[9] = frameIdx;
                } else if (altBuildTable[9] < 0) {
                    altBuildTable[9] = getCacheCount();
                } else if (altBuildTable[9] >= paletteCount) {
                    Debug.logText("BCI_InitCacheEffect: CacheID parameter is out-of-range of the current valid cache's! Cache ID is " + altBuildTable[9] + " while max num is " + paletteCount);
                    Debug.logText("BCI_InitCacheEffect: Assigning new cache ID and making new slot...");
                    altBuildTable[9] = getCacheCount();
                }
            }
        }
    }

    /**
     * Returns the static tempIntBuffer itself rather than a copy, so every caller shares that
     * array. The result is null when the frame has no data or decodeImage reports failure.
     */
    private int[] decodeImageInt(int frameIndex) {
        if (true) {
            if (hasFrameData(frameIndex)) {
                byte[] gi = getImageData(frameIndex);
                if (decodeImage(gi, getModuleOffset(frameIndex, 0), getTexU(frameIndex), getHeight2(frameIndex))) {
                    return tempIntBuffer;
                }
            }
        } else {
            Debug.logText("DecodeImage_int: sprite_useCreateRGB is FALSE, can't use this function!");
            return null;
        }
        return null;
    }

    /**
     * Byte counterpart of decodeImageInt: it returns the shared tempByteBuffer, or null when there
     * is no data or the decode fails.
     */
    private byte[] decodeImageBytes(int frameIndex) {
        if (hasFrameData(frameIndex)) {
            byte[] gi = getImageData(frameIndex);
            if (decodeImage(gi, getModuleOffset(frameIndex, 0), getTexU(frameIndex), getHeight2(frameIndex))) {
                return tempByteBuffer;
            }
        }
        return null;
    }

    /**
     * Because its guard contains a constant false, this returns getScaledWidth() for every chr.
     */
    private final int getCharHeight(int chr) {
        if (true && false && countEnabled) {
            return getModuleAttrB(chr, 0) - getModuleAttrB(0, 1);
        }
        return getScaledWidth();
    }

    /**
     * When charMapBuilt is set, the advance comes from font.getCharAdvance. Otherwise it is
     * getModuleAttrA(chr, 0). The guarded scaling and count branches are not taken with the
     * constants as written.
     */
    private final int getCharWidth2(int chr) {
        if (true && charMapBuilt) {
            if (false && fontScale >= 0) {
                return (font.getCharAdvance((char) chr) * fontScale) >> 8;
            }
            return font.getCharAdvance((char) chr);
        } else if (true) {
            if (false && countEnabled) {
                return getModuleAttrA(chr, 0) - getModuleAttrA(0, 1);
            } else if (false && fontScale >= 0) {
                return (getModuleAttrA(chr, 0) * fontScale) >> 8;
            } else {
                return getModuleAttrA(chr, 0);
            }
        } else if (false) {
            setFrameRectWithFlag(clipBuffer, chr, 0, 0, 0, false);
            if (false && fontScale >= 0) {
                return ((clipBuffer[2] - clipBuffer[0]) * fontScale) >> 8;
            } else {
                return clipBuffer[2] - clipBuffer[0];
            }
        } else {
            int m;
            if (false) {
                m = moduleData2[chr << 2] & 0xFF;
            } else if (true && (false || (flags & 0x100000) == 0)) {
                m = charModules[chr] & 0xFF;
            } else {
                m = (int) (charModules16[chr]);
            }
            if (m >= moduleCount) {
                if (false) {
                    Debug.logText("Character module not available: c = " + chr + "  m = " + (m >> 1));
                }
                return 0;
            } else if (false) {
                if (false && fontScale >= 0) {
                    m = ((getTexU(m) - moduleData2[(chr << 2) + 1]) * fontScale) >> 8;
                } else {
                    m = getTexU(m) - moduleData2[(chr << 2) + 1];
                }
                return m;
            } else if (false && fontScale >= 0) {
                m = ((getTexU(m) - getFlagsA(chr)) * fontScale) >> 8;
            } else {
                m = getTexU(m) - getFlagsA(chr);
            }
            return m;

        }
    }

    /**
     * Consumes the frame section starting at offset and returns the offset just past it. All
     * 16-bit values are little-endian. nFrames is held in a short, so a count of 0x8000 or more is
     * negative and no frame records are read.
     */
    private int readFrames(int offset, byte[] buf) {
        int m, c;
        short nFrames;

        if (true && (flags & 0x8000) != 0) {
            // Little-endian count: for example, bytes 0x2C 0x01 give 300.
            nFrames = (short) ((buf[offset++] & 0xFF) + ((buf[offset++] & 0xFF) << 8));
            if ((flags & 0x400) == 0) {
                frameBoxes = new byte[nFrames << 2];
                System.arraycopy(buf, offset, frameBoxes, 0, nFrames << 2);
                offset += (nFrames << 2);
            } else {
                blockDataWide = new short[nFrames << 2];
                // readShorts returns the offset after the values it read; that value becomes the
                // new read position.
                offset = readShorts(buf, offset, blockDataWide, 0, nFrames << 2, false, false);
            }
        }
        // The main frame count, which is always present, follows the optional block table.
        nFrames = (short) ((buf[offset++] & 0xFF) + ((buf[offset++] & 0xFF) << 8));

        if (false) {
            Debug.logText("nFrames = " + nFrames + "    @ offset " + (offset - 2));
        }
        if (nFrames > 0) {
            if (true && (true || (flags & 0x800) == 0)) {
                charLimits = new byte[nFrames];
            } else {
                charLimitsWide = new short[nFrames];
            }
            moduleStart = new short[nFrames];
            if (true && (flags & 0x8000) != 0) {
                frameSums = new short[nFrames + 1];
            }

            short lastRequest = 0, lastFrameSum = 0;
            for (c = 0; c < nFrames; ++c) {
                if (false) {
                    Debug.logText("    " + c + "    @ offset " + offset);
                }
                if (true && true || (flags & 0x800) == 0) {
                    if (false) {
                        charLimitsWide[c] = (short) (buf[offset] & 0xFF);
                        ++offset;
                    } else {
                        // Stored as a raw signed byte, one per frame.
                        charLimits[c] = buf[offset];
                        ++offset;
                    }
                } else {
                    charLimitsWide[c] = (short) ((buf[offset++] & 0xFF) + ((buf[offset++] & 0xFF) << 8));
                }
                if (false) {
                    moduleStart[c] = lastRequest;
                    lastRequest += getCharLimit(c);
                } else {
                    // Two-byte little-endian start index for this frame.
                    moduleStart[c] = (short) ((buf[offset++] & 0xFF) + ((buf[offset++] & 0xFF) << 8));
                }
                if (true && (flags & 0x8000) != 0) {
                    if (true && (flags & 0x8000) != 0) {
                        // The current total is stored before this frame's signed byte is added.
                        // For example, bytes 3, 5, -1 give frameSums {0, 3, 8, 7}.
                        frameSums[c] = lastFrameSum;
                        lastFrameSum += (short) (buf[offset]);
                        ++offset;
                    }
                }
            }
            if (true && (flags & 0x8000) != 0) {
                // The extra last entry holds the grand total, so frame c spans frameSums[c] to
                // frameSums[c + 1].
                frameSums[frameSums.length - 1] = lastFrameSum;
            }
            // Four entries per frame. With 0x400 clear each entry is one byte; with it set each
            // entry is a two-byte little-endian short.
            if (true && (flags & 0x1000) == 0) {
                if (true) {
                    m = nFrames << 2;
                    c = 0;
                    if ((flags & 0x400) == 0) {
                        frameBoundsByte = new byte[(int) (m)];
                        for (; c < m; ++c) {
                            frameBoundsByte[c] = (byte) (buf[offset]);
                            ++offset;
                        }
                    } else {
                        frameBoundsShort = new short[(int) (m)];
                        for (; c < m; ++c) {
                            frameBoundsShort[c] = (short) ((buf[offset++] & 0xFF) + ((buf[offset++] & 0xFF) << 8));
                        }
                    }
                } else if ((flags & 0x400) == 0) {
                    offset += (nFrames << 2);
                } else {
                    offset += (nFrames << 3);
                }
            }
            if (false && (false || (flags & 0x2000) != 0)) {
                m = nFrames << 2;
                c = 0;
                if ((flags & 0x400) == 0) {
                    alphaData8 = new byte[(int) (m)];
                    for (; c < m; ++c) {
                        alphaData8[c] = (byte) (buf[offset]);
                        ++offset;
                    }
                } else {
                    alphaData16 = new short[(int) (m)];
                    for (; c < m; ++c) {
                        alphaData16[c] = (short) ((buf[offset++] & 0xFF) + ((buf[offset++] & 0xFF) << 8));
                    }
                }
            }
        }
        return offset;
    }
    byte[] alphaData8;
    short[] alphaData16;

    /**
     * Reads the field at offset 3 within record idx. For example, a stride of 5 and idx 2 read
     * table[13].
     */
    private static final int readShortField(short[] table, int idx) {
        return table[3 + getStride() * idx];
    }

    /**
     * Reads altBuildTable[8] and [9], which initEffect fills in, so initEffect must run first.
     * doFinal holds when frameIdx lies in [6]..[8], inclusive on both ends. The effect changes
     * pixels in place: for the target slot it is applied before caching, while for other slots the
     * untouched pixels are cached first and the altered pixels are then cached again under slot
     * [9].
     */
    private void drawCacheEffect(int[] pixels, int x, int y, int paletteIdx, int frameIdx) {
        if (1 != 0) {
            boolean doFinal = false;
            if (altBuildTable[0] == 1) {
                if (frameIdx >= altBuildTable[6] && frameIdx <= altBuildTable[8]) {
                    doFinal = true;
                }
                if (paletteIdx == altBuildTable[9]) {
                    if (doFinal) {
                        Debug.applyAlphaGradient(pixels, x, y,
                                altBuildTable[2], altBuildTable[3],
                                altBuildTable[4], altBuildTable[5], 0);
                    }
                    cachePalette(pixels, x, y, paletteIdx, frameIdx);
                } else {
                    cachePalette(pixels, x, y, paletteIdx, frameIdx);
                    if (doFinal) {
                        Debug.applyAlphaGradient(pixels, x, y, altBuildTable[2],
                                altBuildTable[3], altBuildTable[4],
                                altBuildTable[5], 0);
                        cachePalette(pixels, x, y, altBuildTable[9], frameIdx);
                    }
                }
            } else {
                Debug.logText("Unknown Cache Effect is set: " + altBuildTable[0]);
            }
        }
    }

    // Clipped Bresenham line into an ARGB buffer; stepping runs along the longer axis
    static void drawLineArgb(int[] pixels, int width, int height,
            int charSet, int x1, int y1, int x2, int y2, int color) {
        if (pixels == null) {
            Debug.checkCondition(false, "DrawLineARGB: Target is null!");
        }
        // The buffer is read as row-major with a stride of width, so pixel (x, y) is at y * width
        // + x.
        if (pixels.length < width * height) {
            Debug.checkCondition(false, "DrawLineARGB: Target array is smaller than the dimensions indicate!");
        }

        // A fully transparent color draws nothing.
        int alpha = ((color >> 24) & 255);
        if (alpha == 0) {
            return;
        }
        // The clip rectangle is intersected with the buffer. For example, clipX -5,
        // clipWidth 20 and width 100 give minX 0 and maxX 15.
        int minX = (clipX > 0) ? clipX : 0;
        int maxX = (clipX + clipWidth < width) ? clipX + clipWidth : width;
        int minY = (clipY > 0) ? clipY : 0;
        int maxY = (clipY + clipHeight < height) ? clipY + clipHeight : height;
        // Turns the exclusive bounds into inclusive ones, so maxX 15 becomes 14.
        --maxX;
        --maxY;
        // Returns early when the line's bounding box misses the clip entirely.
        if (((x1 > x2) ? x1 : x2) < minX || ((x1 < x2) ? x1 : x2) > maxX) {
            return;
        }
        if (((y1 > y2) ? y1 : y2) < minY || ((y1 < y2) ? y1 : y2) > maxY) {
            return;
        }

        int major, majorEnd, majorMin, majorMax;
        int minor, minorEnd, minorMin, minorMax;
        boolean steep;
        int dx = x2 - x1;
        int dy = y2 - y1;
        // The longer axis becomes the major axis; when |dx| and |dy| are equal, the line is
        // stepped along x.
        if ((dy < 0 ? -dy : dy) > (dx < 0 ? -dx : dx)) {
            steep = true;
            major = y1;
            majorEnd = y2;
            majorMin = minY;
            majorMax = maxY;
            minor = x1;
            minorEnd = x2;
            minorMin = minX;
            minorMax = maxX;
        } else {
            steep = false;
            major = x1;
            majorEnd = x2;
            majorMin = minX;
            majorMax = maxX;
            minor = y1;
            minorEnd = y2;
            minorMin = minY;
            minorMax = maxY;
        }

        // Swaps the endpoints so that the major coordinate always increases.
        if (major > majorEnd) {
            int temp = minor;
            minor = minorEnd;
            minorEnd = temp;
            temp = major;
            major = majorEnd;
            majorEnd = temp;
        }

        int absDist = majorEnd - major;
        int absSlope = (minorEnd - minor < 0) ? -(minorEnd - minor) : minorEnd - minor;
        // The error term starts at half the major length so the line rounds to the nearest pixel.
        // Tracing (0,0)-(4,2): absDist 4, absSlope 2, slope 2 plots (0,0),(1,0),(2,1),(3,1),(4,2).
        int slope = absDist / 2;
        int incX;
        // Despite its name, incX is the step direction along the minor axis.
        if (minor < minorEnd) {
            incX = 1;
        } else {
            incX = -1;
        }

        // skip the part of the line before the clip on the major axis
        if (major < majorMin) {
            // Runs the same error update as the drawing loop, so the first drawn pixel lies on the
            // unclipped line.
            for (; major < majorMin; major++) {
                slope -= absSlope;
                if (slope < 0) {
                    minor += incX;
                    slope += absDist;
                }
            }
            major = majorMin;
        }

        // advance until the minor axis enters the clip
        while (minor < minorMin || minor > minorMax) {
            major++;
            slope -= absSlope;
            if (slope < 0) {
                minor += incX;
                slope += absDist;
            }
        }
        // Inclusive pixel count up to the nearer of the line end and the clip edge. For example,
        // major 3, end 10, majorMax 7 gives 5 pixels, 3 through 7.
        int count = ((majorEnd < majorMax) ? majorEnd : majorMax) - (major - 1);

        int incrX, incrY, ptr;
        // A steep line moves one row per major step and one pixel per minor step; a shallow line
        // is the reverse.
        if (steep) {
            incrX = width;
            ptr = major * width + minor;
            incrY = incX;
        } else {
            incrX = 1;
            incrY = (incX <= 0) ? -width : width;
            ptr = minor * width + major;
        }

        // An opaque color overwrites pixels directly.
        if (alpha == 255) {
            while (--count >= 0) {
                pixels[ptr] = color;
                ptr += incrX;
                slope -= absSlope;
                if (slope < 0) {
                    minor += incX;
                    ptr += incrY;
                    slope += absDist;
                    // Stops as soon as the minor coordinate leaves the clip.
                    if (minor < minorMin || minor > minorMax) {
                        break;
                    }
                }
            }
        } else if (charSet == 0) {
            while (--count >= 0) {
                int rb = pixels[ptr] & 0xff00ff;
                int g = pixels[ptr] & 0xff00;
                pixels[ptr] = 0xff000000 | ((rb + (((0xff00ff & color) - rb) * alpha >> 8)) & 0xff00ff)
                        | ((g + (((0xff00 & color) - g) * alpha >> 8)) & 0xff00);
                ptr += incrX;
                slope -= absSlope;
                if (slope < 0) {
                    minor += incX;
                    ptr += incrY;
                    slope += absDist;
                    if (minor < minorMin || minor > minorMax) {
                        break;
                    }
                }
            }
        } else {
            // A fully transparent destination takes the color as is, an opaque one uses the same
            // blend as above, and a partly transparent one is composited with source-over.
            while (--count >= 0) {
                int dstAlpha = (pixels[ptr] >> 24) & 0xFF;
                if (dstAlpha == 0) {
                    pixels[ptr] = color;
                } else if (dstAlpha == 255) {
                    int rb = pixels[ptr] & 0xff00ff;
                    int g = pixels[ptr] & 0xff00;
                    pixels[ptr] = 0xff000000 | ((rb + (((0xff00ff & color) - rb) * alpha >> 8)) & 0xff00ff)
                            | ((g + (((0xff00 & color) - g) * alpha >> 8)) & 0xff00);
                } else {
                    // Source-over alpha scaled to 0..255: with dstAlpha 128 and alpha 128, this
                    // gives (65025 - 16129) >> 8 = 191.
                    int outAlpha = (65025 - (255 - dstAlpha) * (255 - alpha)) >> 8;
                    if (outAlpha == 0) {
                        pixels[ptr] = 0;
                    } else {
                        // The destination's weight is reduced by the source coverage. Each channel
                        // is then divided by outAlpha and clamped to 255, because integer rounding
                        // can push it past 255.
                        int dstWeight = dstAlpha * (255 - alpha);
                        int c1 = ((((pixels[ptr] >> 16) & 0xFF) * dstWeight >> 8) + ((color >> 16) & 0xFF) * alpha)
                                / outAlpha;
                        int c2 = ((((pixels[ptr] >> 8) & 0xFF) * dstWeight >> 8) + ((color >> 8) & 0xFF) * alpha)
                                / outAlpha;
                        int c3 = ((dstWeight * (pixels[ptr] & 0xFF) >> 8) + (color & 0xFF) * alpha)
                                / outAlpha;

                        if (c1 > 255) {
                            c1 = 255;
                        }
                        if (c2 > 255) {
                            c2 = 255;
                        }
                        if (c3 > 255) {
                            c3 = 255;
                        }
                        pixels[ptr] = c3 | (outAlpha << 24 | c1 << 16 | c2 << 8);
                    }
                }
                ptr += incrX;
                slope -= absSlope;
                if (slope < 0) {
                    minor += incX;
                    ptr += incrY;
                    slope += absDist;
                    if (minor < minorMin || minor > minorMax) {
                        break;
                    }
                }
            }
        }
    }
}

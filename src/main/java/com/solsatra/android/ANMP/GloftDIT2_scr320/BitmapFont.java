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
package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class BitmapFont {
	static int transparentColorIdx;
	static int shadowColorIdx;
	static int sharedIndex;
	public static int clipX;
	public static int clipY;
	public static int clipWidth;
	public static int clipHeight;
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
	static int[] cacheKeys;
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
	static final byte[] zlibHeader = new byte[] {
		(byte) 0x78,
		(byte) 0x9c,
		(byte) 0x01
	};
	public static int[] CRCTABLE = new int[256];
	public static boolean addBandUsageModel;
	public static boolean recordBandUsage;
	public static int globalOffsetX;
	public static int globalOffsetY;
	private static final boolean useCache;
	private static int[] cachedPalette;
	static boolean cacheValid;
	static byte[] sharedBuffer;
	static int lastFrame;
	static int lastModule;
	static int lastPalette;
	static int lastWidth;
	static int lastHeight;
	private static int cacheSize;
	static int screenWidth;
	static int screenHeight;
	private static int drawFlags;
	static int transformIndex;
	/**
	 * Each of these four tables is an 8-entry permutation of transform codes 0..7. flipXTable,
	 * flipYTable and transposeTable undo themselves when applied twice; for example flipXTable
	 * maps 4 to 6 and 6 back to 4. rotateTable cycles 0→4→3→7→0 and 1→5→2→6→1, so four
	 * applications return the starting code.
	 */
	static final int[] transposeTable;
	static final int[] flipXTable;
	static final int[] flipYTable;
	static final int[] rotateTable;
	static int[] tempRect;
	static boolean drawEnabled;
	static boolean highlightEnabled;
	static char separatorChar;
	int currentPalette;
	private byte[] rawData;
	int[][] palettes;
	int paletteCount;
	int[] imageSizes;
	Object[][] moduleImages;
	short[][] frameModules;
	short[][] frameOffsetsX;
	short[][] frameOffsetsY;
	short[][] frameFlags;
	short[][] animFrames;
	short[][] animTimes;
	int[][] frameRects;
	private ImageSource imageSource;
	private int imageWidth;
	private int imageHeight;
	int posX;
	int posY;
	private int lastDrawX;
	private int lastDrawY;
	private int lastDrawFlags;
	short[][] charMap;
	short lineHeight;
	short[] frameModuleStart;
	byte[] frameModuleCounts;
	byte[] frameModuleFlags;
	byte[] frameModuleX;
	byte[] frameModuleY;
	short[] frameRectStart;
	public short[] frameStart;
	byte[] frameRectCounts;
	byte[] frameRectData;
	short[] animStart;
	byte[] animFrameCounts;
	short[] animFrameStart;
	short[] animFrameOffsets;
	byte[] animFrameTimes;
	byte[] animFrameX;
	byte[] animFrameY;
	short[][] paletteMaps;
	private int dataLength;
	byte[] data;
	short[] moduleOffsets16;
	int[] moduleOffsets;
	byte[][] moduleChunks;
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
	 * Number of modules read from the stream header; every per-module array built by
	 * readModuleTable has this length.
	 */
	public int moduleCount;
	byte[] moduleBankIds;
	byte[] moduleSpriteIds;
	/**
	 * Per-module 16-bit ids, allocated and filled only when flags bit 0x20 is set.
	 */
	short[] fpModIds;
	short[] fpModIds2;
	/**
	 * Per-module values read from the size field: 0..255 when flags bit 0x10 is clear, a full
	 * 16-bit value stored as a short (so possibly negative) when it is set.
	 */
	short[] _fpModMOffsetsB16;
	short[] _fpModMSizesB16;
	byte[] _fpModMOffsetsC8;
	byte[] _fpModMSizesC8;
	/**
	 * Extra values of arc (2 shorts), triangle (4 shorts) and gradient (3 shorts) modules, stored
	 * back to back in module order.
	 */
	short[] moduleData;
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
	short[] animOffsets;
	byte[] animFlags;
	short[] animIds;
	byte[][] moduleMasks;
	int[][][] cachedPixels;
	ImageHolder[][][] cachedModuleImages;
	byte[][][] cachedModuleData;
	byte[][] paletteBytes;
	ImageHolder[] pageImages;
	int[] pageWidths;
	int[] pageHeights;
	int[] pageOffsetsX;
	int[] pageOffsetsY;
	int[] pageIds;
	/**
	 * Shape code per module as set by readModuleTable: type bytes 255 and 254 give 1 and 2, 253
	 * gives 5, 252 and 251 give 3 and 4, 250 and 249 give 6 and 7, 248 gives 8 and 247 gives 9.
	 */
	byte[] moduleTypes;
	byte[] moduleImageIndices;
	byte[] moduleColorsByte;
	int[] moduleColors;
	byte[] frameEnabled;
	byte pixelFormat;
	byte[][] alphaTables;
	byte[] charWidths;
	public int fontHeight;
	int charSpacing;
	int lineSpacing;
	boolean hasAlpha;
	boolean loaded;
	int palettesLoaded;
	short defaultChar;
	int textWidth;
	int textHeight;
	boolean multiline;
	short[][][] transformedCoords;
	ImageHolder[][][] transformedImages;
	int[][][] transformedPixels;
	ImageHolder[][] paletteImages;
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
	 * Runs initStaticTables first and assigns the defaults below afterwards, so any value that
	 * method gives to these same fields is overwritten.
	 */
	static
	{
		initStaticTables();
		addBandUsageModel = false;
		recordBandUsage = false;
		globalOffsetX = 0;
		globalOffsetY = 0;
		useCache = true;
		cachedPalette = null;
		cacheValid = false;
		sharedBuffer = null;
		lastFrame = -1;
		lastModule = -1;
		lastPalette = -1;
		lastWidth = -1;
		lastHeight = -1;
		cacheSize = 0;
		// Default screen size of 240 by 320 until other code changes these fields.
		screenWidth = 240;
		screenHeight = 320;
		drawFlags = 0;
		transformIndex = 0;
		transposeTable = new int[] {0, 2, 1, 3, 5, 7, 4, 6};
		flipXTable = new int[] {1, 0, 3, 2, 6, 7, 4, 5};
		flipYTable = new int[] {2, 3, 0, 1, 5, 4, 7, 6};
		rotateTable = new int[] {4, 5, 6, 7, 3, 2, 1, 0};
		tempRect = new int[4];
		drawEnabled = true;
		highlightEnabled = false;
		separatorChar = '|';
	}

	/**
	 * Returns moduleOffsets[i], the start of module i within data; the constant conditions always
	 * pick the int table, and the second argument is not read.
	 */
	private int getModuleOffset(int i, int reserved)
	{
		return 0 == 0 ? (0 != 0 ? moduleOffsets16[i] & 0xFFFF : moduleOffsets[i]) : 0;
	}

	/**
	 * Gets the byte length of module i as the gap to the next offset, or to the end of data for
	 * the last module. With offsets {0, 10, 25} and a 40-byte data array the lengths are 10, 15
	 * and 15, and the offsets must ascend for every result to be non-negative.
	 */
	private int getModuleLength(int i, int reserved)
	{
		return 0 != 0 ? moduleChunks[i].length
			: 0 != 0 ? (i + 1 == moduleOffsets16.length ? data.length - moduleOffsets16[i] & 0xFFFF : (moduleOffsets16[i + 1] & 0xFFFF) - moduleOffsets16[i] & 0xFFFF)
			: (i + 1 == moduleOffsets.length ? data.length - moduleOffsets[i] : moduleOffsets[i + 1] - moduleOffsets[i]);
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
				fpModIds = new short[moduleCount];
				fpModIds2 = new short[moduleCount];
			} else if( 0 != 0 && (1 == 0 || (flags & 2) != 0) ) {
				moduleBankIds = new byte[moduleCount];
				moduleSpriteIds = new byte[moduleCount];
			}

			if( 1 != 0 )
			{
				// The 16-bit offset and size arrays are allocated here regardless of flags.
				_fpModMOffsetsB16 = new short[moduleCount];
				_fpModMSizesB16 = new short[moduleCount];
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
							moduleColors[mi] = (((int) _data[dataOffset++]) & 0xFF) +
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
						// Two consecutive little-endian 16-bit ids, the first into fpModIds and
						// the second into fpModIds2.
						fpModIds[mi] =
							(short) ((((int) _data[dataOffset++]) & 0x000000FF) +
									((((int) _data[dataOffset++]) & 0x000000FF) << 8));

						fpModIds2[mi] =
							(short) ((((int) _data[dataOffset++]) & 0x000000FF) +
									((((int) _data[dataOffset++]) & 0x000000FF) << 8));
					} else if( 0 != 0 && (1 == 0 || (flags & 2) != 0) ) {
						moduleBankIds[mi] = _data[dataOffset++];
						moduleSpriteIds[mi] = _data[dataOffset++];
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
							_fpModMOffsetsB16[mi] = (short) (((int) _data[dataOffset++]) & 0x000000FF);
							_fpModMSizesB16[mi] = (short) (((int) _data[dataOffset++]) & 0x000000FF);
						}
						else
						{
							_fpModMOffsetsB16[mi] = (short) ((((int) _data[dataOffset++]) & 0x000000FF) +
														((((int) _data[dataOffset++]) & 0x000000FF) << 8));

							_fpModMSizesB16[mi] = (short) ((((int) _data[dataOffset++]) & 0x000000FF) +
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
							_fpModMOffsetsB16[mi] = 0;
							_fpModMSizesB16[mi] = 0;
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
}

/*
 * Holds a sprite font's module, frame and animation tables and per-palette image caches, and
 * builds and releases them. initLayout derives the text metrics (moduleCacheOffset, fontHeight,
 * unit, lineHeight, originX) from a BitmapFont2 glyph size when useBitmapFont is set, or otherwise
 * from attributes of module 0 and of the module mapped from a space; the getScaled accessors
 * return those values. buildCacheImages fills one palette slot of imageCache or rgbCache, either
 * by decoding each module's pixels or by copying palette bytes into shared image bytes and
 * decoding that. Bit 1 of chunkVersion chooses int arrays (rgbCache) over BackBuffer images
 * (imageCache), and the build and clear methods must see the same value of it. freeAllData,
 * clearCacheArrays, clearRawData and freeCacheData drop references in stages, and forceGc asks for
 * a collection between steps.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

import java.lang.reflect.Array;

public class BitmapFont {
	static int cachedImageCount;
	static int cachedImageBytes;
	public static boolean useAlignedModuleSize;
	/**
	 * When set and effectTable is non-null, buildCacheImages calls initEffect first and routes
	 * each decoded module through cacheModuleRgbWithEffect instead of cacheModuleRgb.
	 */
	private static final boolean effectsEnabled;
	private static int[] effectTable;
	/**
	 * When true, System.gc() is requested before and after the module decoding loop and again when
	 * buildCacheImages finishes, to lower peak memory while images are created.
	 */
	static boolean forceGc;
	private BitmapFont2 font;
	private int textStart;
	private int textLimit;
	int fontHeight;
	int unit;
	private int originX;
	private int lineHeight;
	private int moduleCacheOffset;
	byte[] dataBlock;
	short[] dataBlockShorts;
	public short[] animOffsets;
	byte[] animFlags;
	byte[] frameCountBytes;
	short[] frameCountShorts;
	short[][] frameRectTables;
	private int frameIndex;
	byte[] compressedData;
	short[] compressedOffsetsShort;
	int[] compressedOffsets;
	byte[][] moduleDataArrays;
	/**
	 * Bits read here: 0x8 or 0x1000000 turn on per-module caching, 0x20000000 turns on the palette
	 * image path, and 0x40000000 gives that path imageCount images per slot instead of one.
	 */
	int flags;
	short[][] moduleShortData;
	int[][] moduleIntData;
	byte[][] moduleByteTables;
	/**
	 * Used as the module count by buildCacheImages: zero makes it cache nothing, and an end of -1
	 * becomes activeMapIndex - 1.
	 */
	public int activeMapIndex;
	byte[] moduleXBytes;
	byte[] moduleYBytes;
	short[] moduleX;
	short[] moduleY;
	short[] moduleWidths;
	short[] moduleHeights;
	byte[] moduleWidthBytes;
	byte[] moduleHeightBytes;
	byte[] moduleDataBytes;
	short[] moduleDataShorts;
	public short[] frameRects;
	byte[] frameModuleFlags;
	short[] frameModuleX;
	byte[] frameModuleIds;
	short[] frameModuleY;
	byte[] animFrameFlags;
	short[] animFrameX;
	short[] animFrameY;
	byte[] fontMetrics;
	byte[] frameModuleCountBytes;
	short[] frameModuleCountShorts;
	byte[][] cacheMasks;
	int[][][] frameRgbCache;
	BackBuffer[][][] frameImageCache;
	byte[][][] frameByteCache;
	byte[][] frameCacheMasks;
	BackBuffer[] extraImages;
	int[] extraX;
	int[] extraY;
	int[] extraWidths;
	int[] extraHeights;
	int[] extraFlags;
	byte[] moduleMarks;
	byte imageCount;
	byte[][] imagePalettes;
	byte[] paletteData;
	public int paletteCount;
	int paletteColorCount;
	int currentFrame;
	/**
	 * Bit 1 selects rgbCache (set) or imageCache (clear) in the build, count and clear methods;
	 * bit 4 is toggled by setForceShortFrameRc.
	 */
	int chunkVersion;
	short[][][] shortRgbCache;
	BackBuffer[][][] imageVariants;
	int[][][] rgbCache;
	BackBuffer[][] imageCache;
	int[] imageColorCounts;
	private byte[][] frameCacheFlags;
	private boolean useBitmapFont = false;
	/**
	 * A negative value leaves the getScaled accessors returning their stored metrics unscaled.
	 */
	private int currentIndex = -1;

	/**
	 * Nulls the module, frame and animation tables, then the selected cache through
	 * clearCacheArrays and the extra image arrays; with the fixed conditions it releases the short
	 * module position and size arrays and the byte count, data and block arrays.
	 */
	void freeAllData() {
		if (true) {
			this.moduleY = null;
			this.moduleX = null;
		} else {
			this.moduleXBytes = null;
			this.moduleYBytes = null;
		}
		if (true) {
			this.moduleWidths = null;
			this.moduleHeights = null;
		} else {
			this.moduleWidthBytes = null;
			this.moduleHeightBytes = null;
		}
		if (false) {
			this.frameModuleCountShorts = null;
		} else if (false) {
			this.frameModuleCountShorts = null;
			this.frameModuleCountBytes = null;
		} else {
			this.frameModuleCountBytes = null;
		}
		if (false) {
			this.moduleDataShorts = null;
		} else if (false) {
			this.moduleDataShorts = null;
			this.moduleDataBytes = null;
		} else {
			this.moduleDataBytes = null;
		}
		if (false) {
			this.frameCountShorts = null;
		} else if (false) {
			this.frameCountShorts = null;
			this.frameCountBytes = null;
		} else {
			this.frameCountBytes = null;
		}
		if (false) {
			this.dataBlockShorts = null;
		} else if (false) {
			this.dataBlockShorts = null;
			this.dataBlock = null;
		} else {
			this.dataBlock = null;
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
			if (this.moduleShortData != null) {
				for (int ii = 0; ii < this.moduleShortData.length; ++ii) {
					this.moduleShortData[ii] = null;
				}
				this.moduleShortData = null;
			}
		} else if (true && this.moduleIntData != null) {
			for (int k = 0; k < this.moduleIntData.length; ++k) {
				this.moduleIntData[k] = null;
			}
			this.moduleIntData = null;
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
	 * With the fixed conditions this always reports the byte dataBlock length, or 0 when the block
	 * is not loaded.
	 */
	int getCompressedSize() {
		if (true && (true || (flags & 0x80000) == 0)) {
			return this.dataBlock == null ? 0 : this.dataBlock.length;
		}
		return this.dataBlockShorts == null ? 0 : this.dataBlockShorts.length;
	}

	/**
	 * Reports the byte moduleDataBytes length, or 0 when it is null, since the fixed conditions
	 * always take the first branch.
	 */
	int getModuleDataSize() {
		if (true && (true || (flags & 0x800) == 0)) {
			return moduleDataBytes == null ? 0 : moduleDataBytes.length;
		}
		return moduleDataShorts == null ? 0 : moduleDataShorts.length;
	}

	/**
	 * Counts slots of imageCache when chunkVersion bit 1 is clear and of rgbCache when it is set;
	 * a null array leaves -1, which is returned as is, while any count, even 0, goes through
	 * allocateCache and its result is returned.
	 */
	int getCacheCount() {
		int count = -1;
		if (false) {
			if (true && (chunkVersion & 1) != 0) {
				if (this.shortRgbCache != null) count = this.shortRgbCache.length;
			} else if (this.imageCache != null) count = this.imageCache.length;
		} else if (true && (false || (chunkVersion & 1) == 0)) {
			if (this.imageCache != null) count = this.imageCache.length;
		} else if (this.rgbCache != null) count = this.rgbCache.length;

		return count >= 0 ? allocateCache(count) : count;
	}

	/**
	 * Releases only the cache that chunkVersion bit 1 selects at the time of the call, so flipping
	 * setUseCacheRgb between building and clearing leaves the other cache referenced.
	 */
	void clearCacheArrays() {
		if (false) {
			if (true && (chunkVersion & 1) != 0) {
				if (this.shortRgbCache != null) {
					for (int i = 0; i < this.shortRgbCache.length; ++i) {
						if (this.shortRgbCache[i] != null) {
							for (int l = 0; l < this.shortRgbCache[i].length; ++l) {
								this.shortRgbCache[i][l] = null;
							}
							this.shortRgbCache[i] = null;
						}
					}
					this.shortRgbCache = null;
				}
			} else if (this.imageCache != null) {
				for (int k = 0; k < this.imageCache.length; ++k) {
					this.imageCache[k] = null;
				}
				this.imageCache = null;
			}
		} else if (true && (false || (chunkVersion & 1) == 0)) {
			if (this.imageCache != null) {
				for (int j = 0; j < this.imageCache.length; ++j) {
					this.imageCache[j] = null;
				}
				imageCache = null;
			}
		} else if (this.rgbCache != null) {
			for (int i = 0; i < this.rgbCache.length; ++i) {
				if (this.rgbCache[i] != null) {
					for (int l = 0; l < this.rgbCache[i].length; ++l) {
						this.rgbCache[i][l] = null;
					}
					this.rgbCache[i] = null;
				}
			}
			rgbCache = null;
		}
		if (false && this.cacheMasks != null) {
			for (int m = 0; m < this.cacheMasks.length; ++m) {
				this.cacheMasks[m] = null;
			}
			this.cacheMasks = null;
		}
	}

	/**
	 * With chunkVersion bit 1 clear, frameImageCache is emptied and dropped; otherwise only the
	 * rows of frameRgbCache and frameByteCache are nulled and both outer arrays are kept, so their
	 * lengths remain.
	 */
	void clearRawData() {
		if (true && (false || (chunkVersion & 1) == 0)) {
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
			if (this.frameRgbCache != null) {
				for (int j = 0; j < this.frameRgbCache.length; ++j) {
					this.frameRgbCache[j] = null;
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
	 * Restores the text range to start at 0 and end at Debug.defaultLineWidth.
	 */
	void resetTextBounds() {
		textStart = 0;
		textLimit = Debug.defaultLineWidth;
	}

	/**
	 * Order matters: in the bitmap branch computeUnit reads fontHeight, which this method does not
	 * set, so computeWidth must run first; computeLineHeight then writes font.spaceWidth, so font
	 * must be loaded.
	 */
	void initLayout() {
		if (true && useBitmapFont) {
			if (false && font == null) {
				Debug.checkCondition(false, "ERROR: Not load data bitmap font yet " +
								"(m_bitmapFont == null). Do it like this:  sprite.m_bitmapFont = new BitmapFont(\"DataBitmapFont\")");
			}
			moduleCacheOffset = 0;
			computeUnit();
			computeLineHeight();
			computeOriginX();
		} else {
			// The offset cancels module 0's top attribute, so fontHeight becomes attrB(0,1) -
			// attrB(0,0); attributes 2 and 14 give an offset of -2 and a fontHeight of 12, the
			// same value computeWidth produces.
			moduleCacheOffset = -getModuleAttrB(0, 0);
			fontHeight = getModuleAttrB(0, 1) + moduleCacheOffset;
			computeUnit();
			computeLineHeight();
		}
	}

	// Values are scaled by currentIndex in 8.8 fixed point
	final int getTransformedX() {
		// The scaled branch is never taken because of its false guard, so unit is returned
		// unchanged.
		if (false && currentIndex >= 0) {
			return (unit * currentIndex) >> 8;
		}
		return unit;
	}

	/**
	 * With a bitmap font the unit is a quarter of fontHeight, so 13 gives 3; otherwise it is the
	 * gap between attributes 2 and 1 of module 0.
	 */
	public void computeUnit() {
		if (true && useBitmapFont) {
			unit = fontHeight >> 2;
		} else if (true) {
			unit = getModuleAttrB(0, 2) - getModuleAttrB(0, 1);
		} else {
			unit = getHeight2(0) >> 1;
		}
	}

	/**
	 * Returns fontHeight as is under the fixed conditions, the same value as getScaledFontHeight.
	 */
	final int getScaledCharWidth() {
		if (false && currentIndex >= 0) {
			if (true) {
				return (fontHeight * currentIndex) >> 8;
			}
			if (true) {
				return ((moduleHeights[0] & 0xff) * currentIndex) >> 8;
			}
			return ((moduleHeightBytes[0] & 0xff) * currentIndex) >> 8;
		}
		if (true) {
			return fontHeight;
		}
		if (true) {
			return moduleHeights[0] & 0xff;
		}
		return moduleHeightBytes[0] & 0xff;
	}

	final int getScaledLineHeight() {
		if (false && currentIndex >= 0) {
			return (lineHeight * currentIndex) >> 8;
		}
		return lineHeight;
	}

	/**
	 * A bitmap font gets a fixed height of 6, also copied into font.spaceWidth so the space
	 * advance matches; otherwise attribute 0 of the module mapped from a space is used.
	 */
	void computeLineHeight() {
		if (true && useBitmapFont) {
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

	final int getScaledOrigin() {
		if (false && currentIndex >= 0) {
			return (originX * currentIndex) >> 8;
		}

		return originX;
	}

	/**
	 * A bitmap font starts text 1 pixel in; a module font starts at 0.
	 */
	void computeOriginX() {
		if (true && useBitmapFont) {
			originX = 1;
		} else if (true) {
			originX = 0;
		} else if (false) {
			originX = fontMetrics[1];
		} else {
			originX = getFlagsA(0);
		}
	}

	final int getScaledFontHeight() {
		if (false && currentIndex >= 0) {
			return (fontHeight * currentIndex) >> 8;
		}
		return fontHeight;
	}

	/**
	 * Sets fontHeight rather than a width: the glyph size of the bitmap font, or module 0's
	 * attribute 1 minus attribute 0.
	 */
	void computeWidth() {
		if (true && useBitmapFont) {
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
		if (effectsEnabled && effectTable != null) {
			initEffect(index);
		}
		if (false) {
			if (false) {
				if (false) {
					Debug.logText("BuildCacheImages(" + index + ", " + begin + ", " + end + ", " + from + ")... " + this);
				}
				if (activeMapIndex != 0) {
					if (end == -1) {
						end = activeMapIndex - 1;
					}
					if (true && (true || true)) {
						if (this.imageVariants == null) {
							this.imageVariants = new BackBuffer[paletteCount][][];
						}
						if (this.imageVariants[index] == null) {
							int[] dimensions = {activeMapIndex, 1};
							this.imageVariants[index] = (BackBuffer[][]) Array.newInstance(BackBuffer.class, dimensions);
						}
					} else {
						if (imageCache == null) {
							imageCache = new BackBuffer[paletteCount][];
						}
						if (imageCache[index] == null) {
							imageCache[index] = new BackBuffer[activeMapIndex];
						}
					}
					if (from >= 0) {
						if (true && (true || true)) {
							for (; begin <= end; begin++) {
								this.imageVariants[index][begin] = this.imageVariants[from][begin];
							}
						} else {
							for (; begin <= end; begin++) {
								imageCache[index][begin] = imageCache[from][begin];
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
										this.imageVariants[index][begin][0] = buildPngFromIndex(this.currentFrame, false, begin, getTexU(begin), getHeight2(begin), 0);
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
										imageCache[index][begin] = buildPngFromIndex(this.currentFrame, false, begin, getTexU(begin), getHeight2(begin), 0);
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
			if (activeMapIndex != 0) {
				if (end == -1) {
					end = activeMapIndex - 1;
				}
				if (true && (false || (flags & 0x1000008) != 0)) {
					// Only references are copied, so both slots point at the same images or
					// arrays; from 0 into slot 2 over modules 0 to 9 shares 10 entries.
					if (from >= 0) {
						for (; begin <= end; begin++) {
							if (true && (false || (chunkVersion & 1) == 0)) {
								imageCache[index][begin] = imageCache[from][begin];
							} else {
								rgbCache[index][begin] = rgbCache[from][begin];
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
							if ((true || moduleMarks == null || moduleMarks[begin] != 0) && (false || getKerning(begin) == 0)) {
								if (false) {
									Debug.logText(" Caching image for module " + begin);
								}
								int moduleWidth = getTexU(begin);
								int moduleHeight = getHeight2(begin);
								int pixelCount = moduleWidth * moduleHeight;
								if (moduleWidth > 0 && moduleHeight > 0) {
									int[] rgb;
									if (false && (flags & 8) != 0) {
										rgb = rgbCache[index][begin];
									} else if (false && useAlignedModuleSize) {
										rgb = getAlignedModuleRgb(begin);
										moduleWidth = alignWidth(getTexU(begin));
										moduleHeight = alignHeight(getHeight2(begin));
										pixelCount = moduleWidth * moduleHeight;
									} else {
										rgb = decodeModuleRgb(begin);
									}
									// A module whose decode returns null gets no cache entry.
									if (rgb != null) {
										if (effectsEnabled && effectTable != null) {
											cacheModuleRgbWithEffect(rgb, moduleWidth, moduleHeight, index, begin);
										} else {
											cacheModuleRgb(rgb, moduleWidth, moduleHeight, index, begin);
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
						if (true && (false || (chunkVersion & 1) == 0)) {
							// A missing slot is sized for imageCount images under flag 0x40000000,
							// and for one image otherwise.
							if (imageCache[index] == null) {
								if ((flags & 0x40000000) != 0) {
									imageCache[index] = new BackBuffer[imageCount];
								} else {
									imageCache[index] = new BackBuffer[1];
								}
							}
						} else if (rgbCache[index] == null) {
							rgbCache[index] = new int[1][];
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
								int colorsSize = imageColorCounts[i] * 3 + 4;
								int alphaSize = imageColorCounts[i] + 4;
								System.arraycopy(imagePalettes[i], (colorsSize + alphaSize) * index, moduleDataArrays[i], 41, colorsSize);
								System.arraycopy(imagePalettes[i], (colorsSize + alphaSize) * index + colorsSize, moduleDataArrays[i], colorsSize + 41 + 8, alphaSize);
							}
						} else {
							int colorsSize = paletteColorCount * 3 + 4;
							int alphaSize = paletteColorCount + 4;
							System.arraycopy(paletteData, (colorsSize + alphaSize) * index, png, 41, colorsSize);
							System.arraycopy(paletteData, (colorsSize + alphaSize) * index + colorsSize, png, colorsSize + 41 + 8, alphaSize);
						}
						if (true && (false || (chunkVersion & 1) == 0)) {
							if ((flags & 0x40000000) != 0) {
								for (int i = 0; i < imageCount; i++) {
									// Every image decodes its own module data array after that
									// array has been patched with the palette for this index.
									imageCache[index][i] = Debug.createImage(moduleDataArrays[i], 0, moduleDataArrays[i].length);
									if (false) {
										int height = imageCache[index][i].getHeight();
										int width = imageCache[index][i].getWidth();
										int[] rgb = new int[height * width];
										Debug.getRgb(imageCache[index][i], rgb, 0, width, 0, 0, width, height);
										imageCache[index][i] = null;
										int[] transformed = new int[height * width];
										transformRgb(rgb, height, width, 4, transformed);
										imageCache[index][i] = BackBuffer.createRGBImage(transformed, height, width, true);
									}
								}
							} else {
								imageCache[index][0] = Debug.createImage(png, 0, png.length);
								if (false) {
									int height = imageCache[index][0].getHeight();
									int width = imageCache[index][0].getWidth();
									int[] rgb = new int[height * width];
									Debug.getRgb(imageCache[index][0], rgb, 0, width, 0, 0, width, height);
									imageCache[index][0] = null;
									int[] transformed = new int[height * width];
									transformRgb(rgb, height, width, 4, transformed);
									imageCache[index][0] = BackBuffer.createRGBImage(transformed, height, width, true);
								}
							}
							if (false) {
								cachedImageCount++;
								cachedImageBytes += imageCache[index][0].getWidth() * imageCache[index][0].getHeight();
							}
						} else {
							// In the int-array path each image byte is widened into one int and
							// nothing is decoded.
							rgbCache[index][0] = new int[png.length];
							System.arraycopy(png, 0, rgbCache[index][0], 0, png.length);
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
			this.moduleShortData = null;
			this.moduleIntData = null;
			if (false) {
				if (freePartial) {
					if (moduleDataArrays != null) {
						for (int mm = 0; mm < moduleDataArrays.length; ++mm) {
							moduleDataArrays[mm] = null;
						}
						moduleDataArrays = null;
					}
				} else {
					releaseUnmarkedModuleCompressedData(true);
				}
			} else {
				if (!freePartial) {
					Debug.checkCondition(false,
								"FreeCacheData: Param is FALSE, but can't free partial compressed data unless sprite_useDoubleArrayForModuleData is TRUE!");
				}
				this.compressedData = null;
				if (false) {
					this.compressedOffsetsShort = null;
				} else {
					this.compressedOffsets = null;
				}
			}
			if (false || false) {
				this.moduleMarks = null;
			}
			if (false && (flags & 8) != 0 && true && (false || (chunkVersion & 1) == 0)) {
				if (false) {
					Debug.logText("FreeCacheData: Releasing the RAW data since we should have an image cache.");
				}
				if (this.rgbCache != null) {
					for (int nn = 0; nn < this.rgbCache.length; ++nn) {
						if (this.rgbCache[nn] != null) {
							for (int lll = 0; lll < this.rgbCache[nn].length; ++lll) {
								this.rgbCache[nn][lll] = null;
							}
						}
						this.rgbCache[nn] = null;
					}
					this.rgbCache = null;
				}
			}
			if (true && forceGc) {
				System.gc();
			}
		}
	}

	/**
	 * Toggles chunkVersion bit 1; set it before building caches and keep it until they are
	 * cleared, because clearing releases only the cache the bit selects.
	 */
	void setUseCacheRgb(boolean value) {
		if (true) {
			if (value) {
				chunkVersion |= 1;
			} else {
				chunkVersion &= ~1;
			}
		} else {
			Debug.logText("SetUseCacheRGB: You need to enable sprite_useManualCacheRGBArrays to use this functionality!");
		}
	}

	/**
	 * Toggles chunkVersion bit 4 and leaves the other bits unchanged.
	 */
	void setForceShortFrameRc(boolean value) {
		if (true) {
			if (value) {
				this.chunkVersion |= 4;
			} else {
				this.chunkVersion &= ~4;
			}
		} else {
			Debug.logText("SetForceShortFrameRC: You need to enable sprite_usePrecomputedFrameRect to use this functionality!");
		}
	}

	/**
	 * Each call reports two failed conditions through Debug.checkCondition, and a third one when
	 * moduleMarks is null.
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
		if (this.moduleMarks == null) {
			Debug.checkCondition(false, "ReleaseUnmarkedModuleCompressedData: Marking "
					+ "array is not allocated! Make sure to call ModuleMarking_Init() first!");
		}
		if (false && false) {
			for (int i = 0; i < this.activeMapIndex; ++i) {
				if (this.moduleMarks[i] == 0) {
					this.moduleDataArrays[i] = null;
				}
			}
			if (releaseCachedArrayRef) {
				this.moduleMarks = null;
			}
		}
	}
}

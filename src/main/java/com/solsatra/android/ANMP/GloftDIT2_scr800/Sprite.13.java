package com.solsatra.android.ANMP.GloftDIT2_scr800;

import java.lang.reflect.Array;

// Feature switches are folded into constant conditions.
public class Sprite {
	public static int scaleShiftX;
	public static int scaleShiftY;
	public static int scaleDivX;
	public static int scaleDivY;
	static int cacheCount;
	static int cacheBytes2;
	public static boolean useScaledModules;
	public static boolean scaleByShift;
	public static int scaleMulX;
	public static int scaleMulY;
	private static final boolean isLittleEndian;
	private static int[] cacheEffect;
	static boolean forceGc;
	private BitmapFont bitmapFont;
	private int clipTop;
	private int clipBottom;
	int originX;
	int anchorX;
	private int anchorX2;
	private int anchorY;
	public int moduleCount;
	byte[] moduleAlphaA;
	byte[] moduleAlphaB;
	short[] moduleShortsA;
	short[] moduleShortsB;
	short[] moduleWidths;
	short[] moduleHeights;
	byte[] moduleWidthsBytes;
	byte[] moduleHeightsBytes;
	byte[] charIndexBytes;
	short[] charIndexShorts;
	public short[] frameOffsets;
	byte[] frameData;
	short[] frameInfoShorts;
	byte[] frameExtra;
	short[] frameRectShorts;
	private int baseOffset;
	short[][] frameHB;
	byte[] compressedData;
	short[] compressedDataShorts;
	int[] moduleOffsets;
	byte[][] compressedFrameRows;
	int flags;
	short[][] shortPalettes;
	int[][] palettes;
	byte[][] byteCacheRows;
	byte[] paletteBytes;
	public int paletteCount;
	int colorCount;
	int currentPalette;
	int renderFlags;
	byte[] chunkBytesA;
	short[] chunkShortsA;
	short[] chunkShortsB;
	byte[] charModuleBytes;
	byte[] charModuleIndexBytes;
	short[] charModuleIndexShorts;
	byte[] animBytes;
	short[] animShorts;
	public short[] animOffsets;
	byte[] aFrameData;
	byte[] aFrameIdBytes;
	short[] aFrameIdShorts;
	int[] frameCrcs;
	int[] cacheInts;
	byte[] moduleTypes;
	byte[] moduleUsage;
	byte compressedFrameSlots;
	byte[][] compressedFrames;
	int[] compressedFrameSizes;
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
	byte[][] byteGridD;
	private boolean charMapSet = false;
	private int scale = -1;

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
		clipBottom = Debug.screenHeight;
	}

	/**
	 * Sets up text metrics. With a char map, baseOffset is 0 and originX is not touched here.
	 * computeWidth must already have run, because computeAnchorX derives anchorX from originX.
	 * Without a char map, everything comes from frame 0's offset entries.
	 */
	void initLayout() {
		if ((boolean) true && charMapSet) {
			if ((boolean) false && bitmapFont == null) {
				Debug.assertTrue(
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
		if (byteCacheRows != null) {
			for (int i = 0; i < (byteCacheRows).length; ++i) {
				if ((boolean) true) {
					byteCacheRows[i] = null;
				}
			}
			if ((boolean) true) {
				byteCacheRows = null;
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
			initCacheSlot(currentPalette);
		}
		if ((boolean) false) {
			if ((boolean) false) {
				if ((boolean) false) {
					Debug.debugLog(new StringBuffer().append("BuildCacheImages(")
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
										Debug.debugLog(new StringBuffer()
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
										Debug.debugLog(new StringBuffer()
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
				Debug.debugLog(new StringBuffer().append("BuildCacheImages(")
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
									Debug.debugLog(new StringBuffer()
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
											.convertImage(Frame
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
										Debug.getRGB(bitmapCache[currentPalette][i],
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
										.convertImage(Frame.createImage(imageData, 0,
												imageData.length))
										: Frame.createImage(imageData, 0, imageData.length);
								if ((boolean) false) {
									final int n11 = bitmapCache[currentPalette][0]
											.getHeight();
									final int n12 = bitmapCache[currentPalette][0]
											.getWidth();
									final int[] array3 = new int[n11 * n12];
									Debug.getRGB(bitmapCache[currentPalette][0], array3,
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
							System.arraycopy(imageData, 0,
									cacheInts2[currentPalette][0], 0,
									imageData.length);
							if ((boolean) false) {
								++Sprite.cacheCount;
								final int cacheBytes2 = Sprite.cacheBytes2;
								Sprite.cacheBytes2 = imageData.length
										+ cacheBytes2;
							}
						}
					} catch (final Exception obj) {
						Debug.debugLog(new StringBuffer().append("exception ")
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
	 * Utils.assertTrue with false, because partial freeing of compressed data is not supported in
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
					Debug.assertTrue(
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
					Debug.debugLog(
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
			Debug.debugLog(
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
			Debug.debugLog(
					"SetForceShortFrameRC: You need to enable sprite_usePrecomputedFrameRect to use this functionality!");
		}
	}

	void releaseUnmarkedModuleCompressedData(final boolean b) {
		if ((boolean) true) {
			Debug.assertTrue(
					false,
					"ReleaseUnmarkedModuleCompressedData: Must enable sprite_useOperationMark to use this function!");
		}
		if ((boolean) true) {
			Debug.assertTrue(
					false,
					"ReleaseUnmarkedModuleCompressedData: Must enable sprite_useDoubleArrayForModuleData to use this function!");
		}
		if (moduleUsage == null) {
			Debug.assertTrue(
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

}

package com.solsatra.android.ANMP.GloftDIT2_scr400;

/**
 * Sprite holding module, frame and palette tables parsed from a little-endian binary. The static
 * fields are scratch state shared by all instances, so measuring and drawing calls that use them
 * must not overlap.
 */
public class Sprite {

    static int[] rectBuffer;

    static int boundMinX;

    static int boundMinY;

    static int boundMaxX;

    static int boundMaxY;

    static boolean reuseBuffers;

    static byte[] sharedBuffer;

    private static int operationMode;

    static int canvasHeight;

    static final int[] ROTATE_MAP_A;

    static int[] boundsScratch;

    static boolean gcOnLoad;

    short[][] charMap2;

    short charMapShortBuckets;

    public short[] frameOffsets;

    byte[] frameRectBytes;

    short[] frameRectShorts;

    byte[] frameModuleData;

    byte[] moduleIndexBytes;

    short[] moduleIndexShorts;

    byte[] moduleFlags;

    public int moduleCount;

    int extraFlags;

    short[][] shortPalettes;

    int[][] intPalettes;

    public int paletteCount;

    int frameOffsetA;

    int currentPalette;

    boolean hasAlpha;

    boolean blendEnabled;

    int cacheFlags;

    short dataFormat;

    short[][] frameCache;

    private int activeFrame;

    Sprite[] childSpriteArray;

    byte[] frameBytesN;

    short[] frameMapping;

    byte[] frameBytesO;

    short[] frameShortsO;

    int[] moduleOffsets;

    byte[][] cachePixelData;

    int flags;

    private boolean clipToBounds;

    byte[][] byteRowsB;

    Image[] frameImages;

    private boolean charMapReady = false;

    int paletteIndex = -1;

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
                            GfxUtil.assertTrue(false, "ConvertCompressedData (double array): Module " + i + " caused an exception during conversion!\n"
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
                            int size = encodeRle(frameBytesO, getModuleOffset(i, 0), getModuleLength(i, 0), dstBuffer, bufferIndex);
                            if (0 != 0) {
                                frameShortsO[i] = (short) bufferIndex;
                            } else {
                                moduleOffsets[i] = bufferIndex;
                            }
                            bufferIndex += size;
                        } catch (Exception e) {
                            GfxUtil.assertTrue(false, "ConvertCompressedData (single array): Module " + i + " caused an exception during conversion!\n"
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
				GfxUtil.assertTrue(false, "Cant load sprite, file[] is null");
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
				GfxUtil.assertTrue(false, "ASprite.Load.Invalid BSprite version !  GLLib supports only (0x" + Integer.toHexString(1503) + ")    this sprite version (0x" + Integer.toHexString(bs_version) + ")");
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

				checkExtraFlags(this.extraFlags);
			}

			if (0 != 0) {
				pos = parseAnimFrameData(parseAnimTable(parseFModules(parseFrameTable(parseModules(pos, data), data), data), data), data);
			} else {
				// Each reader starts at the position the previous one returns. The nesting fixes
				// the order: modules, frame table, frame modules, anim table, anim frame data.
				pos = readAnimFrameData(readAnimTable(readFModules(readFrameTable(readModules(pos, data), data), data), data), data);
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
				int count = getFrameCount();
				if (count > 0) {
					// Bytes are used unless flag 0x400 or cacheFlags bit 4 asks for shorts. The
					// byte casts keep only the low 8 bits, so values outside -128..127 do not
					// survive.
					if ((this.flags & 0x400) == 0 && (this.cacheFlags & 4) == 0) {
						frameRectBytes = new byte[count << 2];
						for (int i = 0, j = 0; i < count; i++) {
							measureFrameQuick(boundsScratch, i, 0, 0, 0, false);
							frameRectBytes[j++] = (byte) boundsScratch[0];
							frameRectBytes[j++] = (byte) boundsScratch[1];
							frameRectBytes[j++] = (byte) (boundsScratch[2] - boundsScratch[0]);
							frameRectBytes[j++] = (byte) (boundsScratch[3] - boundsScratch[1]);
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
			GfxUtil.assertTrue(false, "Asprite.Load. error while loading sprite : " + e);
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
            rect[2] += getModuleWidth(index);
            rect[3] += getModuleHeight(index);
        } else {
            rect[2] += getModuleHeight(index);
            rect[3] += getModuleWidth(index);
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
		paintFrame(null, frameIndex, anchorX, anchorY, flags, filterFlags, 0, 0);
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
            GfxUtil.assertTrue(false, "ASprite.SetFrameMappingData: you should enable sprite_useFrameMapping for using this functionality.");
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

		if ((flags & 4) == 0) {
			excangeva = frameX;
			frameX = frameY;
			frameY = excangeva;
		}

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

		if (0 != 0 && GfxUtil.isFeatureEnabled(13)) {
			int percentScaleX = GfxUtil.getPercentX(), percentScaleY = GfxUtil.getPercentY();

			frameX -= percentScaleX * frameX / 100;
			frameY -= percentScaleY * frameY / 100;

			_x -= frameX;
			_y -= frameY;
		}

		if (0 != 0 && GfxUtil.isFeatureEnabled(15)) {
			_x -= frameX;
			_y -= frameY;
		}

		if (0 == 0 && GfxUtil.hasClip(canvas)) {
			final int cx = GfxUtil.getClipX(canvas);
			final int cy = GfxUtil.getClipY(canvas);
			final int cw = GfxUtil.getClipWidth(canvas);
			final int ch = GfxUtil.getClipHeight(canvas);

			if (0 != 0 && GfxUtil.isFeatureEnabled(13)) {
				int percentScaleX = GfxUtil.getPercentX(), percentScaleY = GfxUtil.getPercentY();

				int w = percentScaleX * WIDTH / 100;
				int h = percentScaleY * HEIGHT / 100;
				if (w + _x < cx || _y + h < cy || _x >= cx + cw || _y >= cy + ch)
					return true;
			} else if ((0 == 0 || !GfxUtil.isFeatureEnabled(15))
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
			int RH = 0 != 0 && GfxUtil.isFeatureEnabled(13) ? GfxUtil.getPercentY() * HEIGHT / 100 : HEIGHT;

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

			if (!GfxUtil.useFilter || (GfxUtil.filterMask & 0xf7e0) == 0 || !drawPaletteData(canvas, entityIndex, x, y, w, h, drawFlags)) {

				GfxUtil.drawArgb(canvas, getPalIndexCachedFrameRgb(entityIndex, currentPalette), 0, w, x, y, w, h, hasAlpha, blendEnabled, drawFlags, paletteIndex, false);

			}
			result = true;
		} else if (1 != 0 && (cacheFlags & 1) != 0) {
			int[] rgb = getCachedFrameRgb(entityIndex, currentPalette);
			if (rgb != null) {
				// The filter path is taken only when a filter is active and its mask has a bit in
				// 0xf7e0. If drawPrepared refuses, normal drawing follows.
				if (!GfxUtil.useFilter || (GfxUtil.filterMask & 0xf7e0) == 0
						|| !drawPrepared(canvas, rgb, null, x, y, w, h, drawFlags)) {

					GfxUtil.drawArgb(canvas, rgb, 0, w, x, y, w, h, !clipToBounds, true, drawFlags, paletteIndex, false);

				}
				result = true;
			} else {
				Image i = getFrameImage(entityIndex, currentPalette);
				if (i != null) {
					if (GfxUtil.useFilter && (GfxUtil.filterMask & 0xf7e0) != 0
							&& drawPrepared(canvas, null, i, x, y, w, h, drawFlags)) {
						result = true;
					} else if (drawFlags == 0) {
						canvas.drawImage(i, x, y, 0);
						result = true;
					} else if (0 != 0) {
						canvas.drawImage(Image.transform(i, 0, 0, w, h, ROTATE_MAP_A[drawFlags & 0x7]), x, y, 0);
						result = true;
					} else {
						canvas.drawImageTransformed(i, 0, 0, w, h, ROTATE_MAP_A[drawFlags & 0x7], x, y, 0);
						result = true;
					}
				}
			}
		} else {
			Image i = getFrameImage(entityIndex, currentPalette);
			if (i != null) {
				if (GfxUtil.useFilter && (GfxUtil.filterMask & 0xf7e0) != 0
						&& drawPrepared(canvas, null, i, x, y, w, h, drawFlags)) {
					result = true;
				} else if (drawFlags == 0) {

					canvas.drawImage(i, x, y, 0);
					result = true;
				} else if (0 != 0) {

					canvas.drawImage(Image.transform(i, 0, 0, w, h, ROTATE_MAP_A[drawFlags & 0x7]), x, y, 0);
					result = true;
				} else {

					canvas.drawImageTransformed(i, 0, 0, w, h, ROTATE_MAP_A[drawFlags & 0x7], x, y, 0);
					result = true;
				}
			} else {
				int[] rgb = getCachedFrameRgb(entityIndex, currentPalette);
				if (rgb != null) {
					if (!GfxUtil.useFilter || (GfxUtil.filterMask & 0xf7e0) == 0
							|| !drawPrepared(canvas, rgb, null, x, y, w, h, drawFlags)) {
						// This fallback passes -1 and true where the cached-RGB branch passes
						// paletteIndex and false.
						GfxUtil.drawArgb(canvas, rgb, 0, w, x, y, w, h, !clipToBounds, true, drawFlags, -1, true);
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
			rgb2 = GfxUtil.filterArgb(canvas, rgb, x, y, w, h, flags, hasAlpha, blendEnabled);
		} else if (img != null && rgb == null) {
			rgb2 = GfxUtil.filterImage(canvas, img, x, y, w, h, flags, hasAlpha, blendEnabled);
		} else {
			return false;
		}

		if (rgb2 != null) {
			// GfxUtil.resultWidth, resultHeight and resultBlend are read right after the filter
			// call that set them.
			GfxUtil.drawArgb(canvas, rgb2, 0, GfxUtil.resultWidth, x, y, GfxUtil.resultWidth, GfxUtil.resultHeight, GfxUtil.resultBlend, true, 0, -1, false);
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
						chunkFlags = frameModuleData[dataIndex + 3] & 0xff;
						chunkIndex = frameModuleData[dataIndex] & 0xff;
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
						result[pos] = getFrameModuleX(frameIndex, i);
						result[pos + 1] = getFrameModuleY(frameIndex, i);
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
					dst[dstIndex] = getFrameModuleX(frameIndex, i);
					dst[dstIndex + 1] = getFrameModuleY(frameIndex, i);
					dstIndex += 2;
					count++;
				}
			}
			result = count == 0 ? null : dst;
		}
		return result;
	}

}

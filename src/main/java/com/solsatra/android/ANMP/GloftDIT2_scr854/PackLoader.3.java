package com.solsatra.android.ANMP.GloftDIT2_scr854;

/**
 * Base for drawing sprite pixels through effects. Results go straight to the Graphics target;
 * every drawing method here returns null.
 */
public abstract class PackLoader extends BufferedView implements Runnable {

	/**
	 * Holds a height for the last sprite handled by applyEffects, and doubles as a swap temporary
	 * when rotation exchanges width and height.
	 */
	static int frameTick;

	static boolean alphaFlag;

	/**
	 * Counterpart of frameTick: holds the width, and is also used as a swap temporary.
	 */
	static int initStage;

	/**
	 * The value 1.0 in the fixed point format that toFixed and fromFixed convert to and from.
	 */
	static final int fixedOne = 1 << GameConfig.fixedShift;

	private static int effectFlags;

	/**
	 * Indexed by the bit number of the effect flag it belongs to: 0x20 uses row 5, 0x2000 row 13,
	 * 0x8000 row 15.
	 */
	private static int[][] effectParams;

	// Perspective drawing of palette indexed pixels: the span runs from (x|y) to endX, its top and bottom edges
	// are interpolated between the start and end values.
	static final int[] drawIndexedSpans(Graphics g, byte[] indexedPixels, int[] palette, int[] buffer, int x, int y,
			int width, int height, int endX, int endTop, int endBottom, int startBottom, int effects) {
		int writeStart = 0;

		int spanEnd = getScreenHeight();
		int screenWidth = getScreenWidth();

		int crossSize;
		int startTop;
		// correct X and Y depending on rotation
		if (GameConfig.screenRotated) {
			startTop = screenWidth - x - width;
			crossSize = width;
		} else {
			crossSize = height;
			height = width;
			startTop = y;
			y = x;
		}

		// Nothing is drawn unless the span is non-empty, neither edge is inverted, and the span
		// overlaps [0, spanEnd).
		if (endX > y && startBottom >= startTop && endBottom >= endTop && (endX > 0 && y < spanEnd)) {
			int length = endX - y;
			int srcLengthFixed = toFixed(height);
			// Source advance per span pixel in fixed point. A 32 pixel source over a 64 pixel span
			// moves half a source pixel per step.
			int srcStep = srcLengthFixed / length;
			int srcPos;
			// Effect bit 1 mirrors: start on the last source pixel and step backwards.
			if ((effects & 1) != 0) {
				srcPos = srcLengthFixed - fixedOne;
				srcStep = -srcStep;
			} else {
				srcPos = 0;
			}
			int topStep = toFixed(endTop - startTop) / length;
			int bottomStep = toFixed(endBottom - startBottom) / length;
			int topSlope = 0;
			if (endTop != startTop) {
				// Span pixels per pixel of top edge movement. It turns the distance the top edge
				// lies past screenWidth into a count of span pixels to cut. A flat top edge leaves
				// it 0, so that clipping cuts nothing.
				topSlope = toFixed(length) / absValue(endTop - startTop);
			}
			int startTopFixed = toFixed(startTop);
			int startBottomFixed = toFixed(startBottom);
			// For a span starting before 0, skip the hidden part and advance source and edges by
			// the same count. Stop if the source position leaves the image.
			if (y < 0) {
				int skipped = 0 - y;
				length -= skipped;
				srcPos = srcStep * skipped + srcPos;
				if (srcPos < 0 || srcPos >= srcLengthFixed) {
					return null;
				}
				startBottomFixed = skipped * bottomStep + startBottomFixed;
				startTop = fromFixed(topStep * skipped + startTopFixed);
				startBottom = fromFixed(startBottomFixed);
			} else {
				// writeStart is the screen line of the first drawn pixel. It stays 0 when the
				// start was clipped.
				writeStart = y;
			}
			int srcIndex = fromFixed(srcPos);
			if (srcIndex >= 0 && srcIndex < height && length > 0) {
				// From here on, spanEnd is always one past the last screen line written.
				if (endX > spanEnd) {
					int overflow = endX - spanEnd;
					length -= overflow;
					endTop = fromFixed(toFixed(endTop) - topStep * overflow);
					endBottom = fromFixed(toFixed(endBottom) - overflow * bottomStep);
				} else {
					spanEnd = endX;
				}
				if (startTop >= screenWidth) {
					int clipped = fromFixed((startTop - screenWidth + 1) * topSlope);
					length -= clipped;
					writeStart += clipped;
					srcPos += srcStep * clipped;
					if (srcPos < 0 || srcPos >= srcLengthFixed) {
						return null;
					}
					startBottom = fromFixed(startBottomFixed + bottomStep * clipped);
					startTop = screenWidth - 1;
					toFixed(startTop);
				}
				if (endTop >= screenWidth) {
					int clipped = fromFixed((endTop - screenWidth + 1) * topSlope);
					length -= clipped;
					endBottom = fromFixed(toFixed(endBottom) - clipped * bottomStep);
					endTop = screenWidth - 1;
					spanEnd = writeStart + length;
				}
				if (length > 0) {
					int minTop = Math.min(startTop, endTop);
					int maxBottom = Math.max(endBottom, startBottom);
					int spanHeight = (maxBottom > screenWidth ? screenWidth : maxBottom) - minTop;
					if (spanHeight > 0) {
						// the buffer is filled and written in blocks of lines
						int blockSize = buffer.length / spanHeight;
						int blockCount = (spanEnd - writeStart) / blockSize;
						int blockTop = startTop;
						int block = 0;
						int blockBottom = startBottom;
						while (block < blockCount) {
							// Edges at the end of this block are interpolated linearly over the
							// whole span. The block's height is the bounding box of its start and
							// end edges, cut at screenWidth.
							int nextTop = startTop + (endTop - startTop) * blockSize * (block + 1) / length;
							int nextBottom = startBottom + (endBottom - startBottom) * blockSize * (block + 1) / length;
							int top = min(blockTop, nextTop);
							int rawBottom;
							int bottom = rawBottom = max(nextBottom, blockBottom);
							if (rawBottom > screenWidth) {
								bottom = screenWidth;
							}
							int blockHeight = bottom - top;
							// Returns the advanced source position, which the next block continues
							// from.
							srcPos = fillIndexedSpanBlock(buffer, indexedPixels, palette, blockSize, blockHeight, height,
									crossSize, srcPos, writeStart + blockSize * block,
									writeStart + (block + 1) * blockSize, top, bottom, toFixed(blockTop),
									toFixed(blockBottom), srcStep, topStep, bottomStep);
							if (GameConfig.screenRotated) {
								writePixelData(g, buffer, 0, blockHeight, screenWidth - top - blockSize,
										writeStart + blockSize * block, blockHeight, blockSize, true);
							} else {
								writePixelData(g, buffer, 0, blockSize, writeStart + blockSize * block, top, blockSize,
										blockHeight, true);
							}
							block++;
							blockTop = nextTop;
							blockBottom = nextBottom;
						}
						// Lines left after the full blocks. They reuse the edges reached by the
						// last block.
						int remaining = length - blockSize * blockCount;
						if (remaining > 0) {
							int top = min(blockTop, endTop);
							int rawBottom;
							int bottom = rawBottom = max(endBottom, blockBottom);
							if (rawBottom > screenWidth) {
								bottom = screenWidth;
							}
							int blockHeight = bottom - top;
							fillIndexedSpanBlock(buffer, indexedPixels, palette, remaining, blockHeight, height,
									crossSize, srcPos, writeStart + blockSize * blockCount, spanEnd, top, bottom,
									toFixed(blockTop), toFixed(blockBottom), srcStep, topStep, bottomStep);
							if (GameConfig.screenRotated) {
								writePixelData(g, buffer, 0, blockHeight, screenWidth - top - blockHeight,
										writeStart + blockSize * blockCount, blockHeight, remaining, true);
							} else {
								writePixelData(g, buffer, 0, remaining, writeStart + blockSize * blockCount, top,
										remaining, blockHeight, true);
							}
						}
					}
				}
			}
		}
		return null;
	}

	static final int[] getModulePixel(Graphics g, byte[] indexedPixels, int[] palette, int[] buffer, int x, int y,
			int width, int height, int effects, int blendMode, int blendParam, int blendParam2, boolean flag) {

		printMessage(
				"WARNING: ADDITIVE/MULTIPLICATIVE/OVERLAY effects are NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");

		// The indexed pixels are expanded to ARGB first, then the ARGB blend routine does the
		// work.
		int[] pixels = expandPalette(indexedPixels, palette, buffer);

		return applyBlendEffectArgb(g, pixels, buffer, x, y, width, height, effects, blendMode, blendParam,
				blendParam2, flag);

	}

	private static final int[] scaleIndexedImage(Graphics g, byte[] indexedPixels, int[] palette, int[] buffer, int x,
			int y, int srcWidth, int srcHeight, int scaleX, int scaleY, int alpha, boolean flag1, boolean flag2,
			int effects) {
		// indexedPixels - the indexed pixels to be resized (8bits)
		// srcWidth, srcHeight - the dimensions of indexedPixels
		// scaleX, scaleY - the requested size in percent of the source size

		// positioning : (x, y) => top left draw point

		if (null == indexedPixels) {
			checkCondition(false, "PFX_ProcessScaling: src cannot be null!");
		}

		final int iLength = indexedPixels.length;

		if (srcWidth < 0) {
			checkCondition(false, "PFX_ProcessScaling: The module source width is negative!");
		}

		if (srcHeight < 0) {
			checkCondition(false, "PFX_ProcessScaling: The module source height is negative!");
		}

		if (scaleX < 0) {
			checkCondition(false, "PFX_ProcessScaling: The scale X is negative!");
		}

		if (scaleY < 0) {
			checkCondition(false, "PFX_ProcessScaling: The scale Y is negative!");
		}

		//
		// Process the transformations for the indexedPixels
		//
		int effectFlip = effects & ~(0x1);
		int effectRotate;
		if ((effects & 4) != 0) {
			effectRotate = 0;
		} else {
			effectRotate = effects;
			effects = effectFlip;
		}

		int[] lineBuffer;
		byte[] srcPixels;
		if (effects != 0) {
			if ((effects & 4) != 0) {
				// Rotation swaps source width and height, using the static fields as temporaries
				// and leaving them set.
				initStage = srcHeight;
				frameTick = srcWidth;
				srcWidth = initStage;
				srcHeight = frameTick;
			}
			srcPixels = Sprite.transformIndexedPixels(indexedPixels, srcWidth, srcHeight, effects);
			lineBuffer = Sprite.getPixelBuffer(null, srcWidth, srcHeight);
		} else {
			lineBuffer = buffer;
			srcPixels = indexedPixels;
		}

		// calculate the actual scaled size; Round to first byte of the overflow
		int iWidth = srcWidth * scaleX / 100 + ((scaleX * srcWidth % 100 != 0) ? 1 : 0);
		int iHeight = srcHeight * scaleY / 100 + ((scaleY * srcHeight % 100 != 0) ? 1 : 0);

		if (iWidth > 0 && iHeight > 0) {
			// Source pixels per destination pixel in fixed point. 30 source pixels over 45
			// destination pixels give two thirds of fixedOne.
			int dX = (srcWidth << GameConfig.fixedShift) / iWidth;
			int dY = (srcHeight << GameConfig.fixedShift) / iHeight;

			int screenWidth, screenHeight;
			if (GameConfig.screenRotated) {
				screenWidth = getScreenWidth();
				screenHeight = getScreenHeight();
			} else {
				screenWidth = getScreenHeight();
				screenHeight = getScreenWidth();
			}

			// clip against the left and top edge
			int clipSourceX;
			int areaWidth;
			// clipSourceX counts the destination columns hidden left of 0. areaWidth is what stays
			// visible.
			if (x < 0) {
				areaWidth = iWidth + x;
				if (areaWidth <= 0) {
					return null;
				}
				clipSourceX = -x;
				x = 0;
			} else {
				areaWidth = iWidth;
				clipSourceX = 0;
			}

			int clipSourceY;
			if (y < 0) {
				iHeight += y;
				if (iHeight <= 0) {
					return null;
				}
				clipSourceY = -y;
				y = 0;
			} else {
				clipSourceY = 0;
			}

			// clip against the right and bottom edge
			int endX;
			if (x + areaWidth > screenWidth) {
				areaWidth = screenWidth - x;
				if (areaWidth <= 0) {
					return null;
				}
				// endX is the exclusive end column in destination coordinates, counted from the
				// unclipped left edge.
				endX = clipSourceX + areaWidth;
			} else {
				endX = iWidth;
			}

			if (y + iHeight > screenHeight) {
				iHeight = screenHeight - y;
				if (iHeight <= 0) {
					return null;
				}
				int endY = clipSourceY + iHeight;
			}

			// Allow renderer to commit line by line to screen
			int rows = lineBuffer.length / areaWidth;

			if (rows <= 0) {
				printMessage("PFX_ProcessScaling Warning: Scale size is too big for the current buffer size: "
						+ lineBuffer.length + " / " + areaWidth + ". Effect is not performed");
			} else if (alpha < 0) {
				// lines are filled from the bottom up
				int start = rows * areaWidth;
				int startSrcRow;
				// Without mirroring, columns are read right to left, so dX is negated. With
				// mirroring the negative order is undone by starting from the mirrored column.
				if ((effectRotate & 1) != 0) {
					startSrcRow = (iWidth - endX) * dX;
				} else {
					startSrcRow = (endX - 1) * dX;
					dX = -dX;
				}

				// The first batch written is the remainder, so every later batch is full. With 10
				// lines and 4 rows per batch: 2 lines at y+8, then 4 at y+4, then 4 at y.
				int lineCount = iHeight - iHeight / rows * rows;

				if (lineCount == 0) {
					lineCount = rows;
				}

				int bufferPos = lineCount * areaWidth;
				int srcY = (clipSourceY + iHeight) * dY;
				int chunkRows = lineCount;
				int flipDestY = y + iHeight - lineCount;

				while (--iHeight >= 0) {
					srcY -= dY;
					// The row offset is kept in fixed point so that the column step can be added
					// to it directly.
					int srcX = ((srcY >> GameConfig.fixedShift) * srcWidth << GameConfig.fixedShift) + startSrcRow;
					int procX = endX;
					while (true) {
						procX--;
						if (procX < clipSourceX) {
							break;
						}
						if (srcX >> GameConfig.fixedShift >= iLength) {
							checkCondition(false,
									"PFX_ProcessScaling: Source image position it's outside image range!");
						}

						bufferPos--;
						// Masking makes the signed byte a palette index in 0..255.
						lineBuffer[bufferPos] = palette[srcPixels[srcX >> GameConfig.fixedShift] & 0xFF];

						srcX += dX;
					}

					if (--lineCount == 0) {
						writePixelData(g, lineBuffer, 0, areaWidth, x, flipDestY, areaWidth, chunkRows, flag1);

						chunkRows = rows;
						flipDestY -= rows;
						bufferPos = start;
						lineCount = rows;
					}
				}

			} else {
				int srcX;
				if ((effectRotate & 1) != 0) {
					// Mirrored reading starts at the last visible column counted from the right
					// edge.
					srcX = (iWidth - clipSourceX - 1) * dX;
					dX = -dX;
				} else {
					srcX = clipSourceX * dX;
				}

				int lineCount;

				if (!flag2 && !flag1) {
					// The palette alpha is replaced by the constant alpha for every pixel.
					int alphaBits = (alpha & 0xFF) << 24;
					int procY = 0;
					int srcY = clipSourceY * dY;
					lineCount = rows;
					int bufferPos = 0;

					while (procY < iHeight) {
						int srcPos = (srcY >> GameConfig.fixedShift) * srcWidth;
						int procX = 0;
						int srcXPos = srcX;
						while (procX < areaWidth) {

							lineBuffer[bufferPos] = palette[srcPixels[(srcXPos >> GameConfig.fixedShift) + srcPos]
									& 0xFF] & 0xFFFFFF | alphaBits;

							procX++;
							srcXPos += dX;
							bufferPos++;
						}

						if (--lineCount == 0) {
							writePixelData(g, lineBuffer, 0, areaWidth, x, y, areaWidth, rows, true);

							y += rows;
							bufferPos = 0;
							lineCount = rows;
						}

						procY++;
						srcY += dY;
					}

				} else if (!flag2 && flag1) {
					int alphaBits = (alpha & 0xFF) << 24;
					int procY = 0;
					int srcY = clipSourceY * dY;
					lineCount = rows;
					int bufferPos = 0;

					while (procY < iHeight) {
						int srcPos = (srcY >> GameConfig.fixedShift) * srcWidth;
						int procX = 0;
						int srcXPos = srcX;

						while (procX < areaWidth) {
							int colour = palette[srcPixels[(srcXPos >> GameConfig.fixedShift) + srcPos] & 0xFF]
									& 0xFFFFFF;

							// magenta is the transparent colour key
							if (colour != 0x00FF00FF) {
								lineBuffer[bufferPos] = colour | alphaBits;
								bufferPos++;
							} else {
								lineBuffer[bufferPos] = 0x00000000;
								bufferPos++;
							}

							procX++;
							srcXPos += dX;
						}

						if (--lineCount == 0) {
							writePixelData(g, lineBuffer, 0, areaWidth, x, y, areaWidth, rows, true);

							y += rows;
							bufferPos = 0;
							lineCount = rows;
						}

						procY++;
						srcY += dY;
					}

				} else {
					int procY = 0;
					int srcY = clipSourceY * dY;
					lineCount = rows;
					int bufferPos = 0;

					while (procY < iHeight) {
						int srcPos = (srcY >> GameConfig.fixedShift) * srcWidth;
						int procX = 0;
						int srcXPos = srcX;
						while (procX < areaWidth) {
							int index = (srcXPos >> GameConfig.fixedShift) + srcPos;
							// Palette alpha is scaled by alpha / 256. 255 at alpha 128 gives 127.
							int alphaBits = ((palette[srcPixels[index] & 0xFF] >> 24 & 0xFF) * alpha >> 8 & 0xFF & 0xFF)
									<< 24;

							lineBuffer[bufferPos] = palette[srcPixels[index] & 0xFF] & 0xFFFFFF | alphaBits;

							procX++;
							srcXPos += dX;
							bufferPos++;
						}

						if (--lineCount == 0) {
							writePixelData(g, lineBuffer, 0, areaWidth, x, y, areaWidth, rows, true);

							y += rows;
							bufferPos = 0;
							lineCount = rows;
						}

						procY++;
						srcY += dY;
					}

				}

				// Lines filled since the last full batch. With 4 rows per batch and 10 lines, the
				// last 2 lines are written here.
				if (lineCount != rows) {
					// write last lines
					writePixelData(g, lineBuffer, 0, areaWidth, x, y, areaWidth, rows - lineCount, true);
				}
			}
		}
		return null;
	}

	private static final int[] applyShineEffect(Graphics g, byte[] indexedPixels, int[] palette, int[] buffer,
			int x, int y, int width, int height, int effects, boolean flag) {

		printMessage(
				"WARNING: SHINE effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");

		// Expanded to ARGB first, then handled by the ARGB shine routine.
		int[] pixels = expandPalette(indexedPixels, palette, buffer);
		return applyShineEffectArgb(g, pixels, buffer, x, y, width, height, effects, flag);

	}

	private static final int[] applyStencilEffect(Graphics g, byte[] indexedPixels, int[] palette, int[] buffer,
			int pixelCount, int stencilValue, boolean flag1, boolean flag2) {

		printMessage(
				"WARNING: STENCIL effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");

		// Expanded to ARGB first, then handled by the ARGB stencil routine.
		int[] pixels = expandPalette(indexedPixels, palette, buffer);
		return applyStencilEffectArgb(g, pixels, buffer, pixelCount, stencilValue, flag1, flag2);

	}

	static final int[] applyEffects(Graphics g, int[] buffer, int x, int y, int width, int height,
			int spriteEffects, boolean pixelCorrection, boolean flag) {

		// The arguments are also kept in the static fields and outlive this call.
		alphaFlag = pixelCorrection;
		initStage = width;
		frameTick = height;

		int[] buffer2;
		int[] array2;

		// Stencil, colour filter, shine and colour mix (0x4000, 0x1000, 0x400, 0x200) get their
		// pixels pre-transformed with the sprite effects. Rotation also swaps width and height.
		if ((effectFlags & 0x5600) != 0) {
			if ((spriteEffects & 4) != 0) {
				initStage = height;
				frameTick = width;
				width = initStage;
				height = frameTick;
			}
			buffer2 = Sprite.transformPixels(buffer, width, height, spriteEffects);
		} else {
			buffer2 = buffer;
		}

		array2 = Sprite.getPixelBuffer(buffer2, width, height);

		// scaling
		if ((effectFlags & 0x2000) != 0) {
			if (GameConfig.scaleEffectEnabled) {
				flag = selectFlag(flag, effectParams[13][0]);
				return scaleArgbImage(g, buffer2, array2, x, y, width, height, getScaleX(), getScaleY(),
						effectParams[13][2], pixelCorrection, flag, spriteEffects);
			}
		}
		else if ((effectFlags & 0x1000) != 0) {
			if (GameConfig.colorFilterEnabled) {
				flag = selectFlag(flag, effectParams[12][0]);
				return applyColorFilter(buffer2, array2, width * height, effectParams[12][1], pixelCorrection, flag);
			}
		}
		else if ((effectFlags & 0x200) != 0) {
			if (GameConfig.colorMixEnabled) {
				flag = selectFlag(flag, effectParams[9][0]);
				return applyColorMix(buffer2, array2, width * height,
						effectParams[9][2], effectParams[9][1], pixelCorrection, flag);
			}
		}
		// shine
		else if ((effectFlags & 0x400) != 0) {
			if (GameConfig.shineEffectEnabled) {
				flag = selectFlag(flag, effectParams[10][0]);
				return applyShineEffectArgb(g, buffer2, array2, x, y, width, height, spriteEffects, flag);
			}
		}
		// blend effects, the blend mode is passed in the 0x1E0 bits
		else if ((effectFlags & 0x20) != 0) {
			if (GameConfig.normalBlendEnabled) {
				return applyBlendEffectArgb(g, buffer2, array2, x, y, width, height, spriteEffects,
						(effectFlags & 0x1E0), effectParams[5][0], 0, true);
			}
		}
		else if ((effectFlags & 0x40) != 0) {
			if (GameConfig.additiveBlendEnabled) {
				return applyBlendEffectArgb(g, buffer2, array2, x, y, width, height, spriteEffects,
						effectFlags & 0x1e0, effectParams[6][0], 0, true);
			}
		}
		else if ((effectFlags & 0x80) != 0) {
			if (GameConfig.multiplicativeBlendEnabled) {
				return applyBlendEffectArgb(g, buffer2, array2, x, y, width, height, spriteEffects,
						effectFlags & 0x1e0, effectParams[7][0], effectParams[7][1], true);
			}
		}
		else if ((effectFlags & 0x100) != 0) {
			if (GameConfig.overlayBlendEnabled) {
				return applyBlendEffectArgb(g, buffer2, array2, x, y, width, height, spriteEffects,
						effectFlags & 0x1e0, effectParams[8][0], 0, true);
			}
		}
		// stencil
		else if ((effectFlags & 0x4000) != 0) {
			if (GameConfig.stencilEffectEnabled) {
				return applyStencilEffectArgb(g, buffer2, array2, width * height, effectParams[14][0],
						pixelCorrection, flag);
			}
		}
		// perspective transformation
		else if ((effectFlags & 0x8000) != 0) {
			if (GameConfig.perspectiveEffectEnabled) {

				if (effectParams[15][0] == 1) // X axis
				{
					printMessage("PFX_ProcessXPerspective not implemented yet!");
				} else if (effectParams[15][0] == 2) // Y axis
				{
					// Row 15 holds the type in 0, end position in 1, end top in 2, end bottom in 4
					// and start bottom in 6.
					return drawArgbSpans(g, buffer2, array2, x, y, width, height, effectParams[15][1],
							effectParams[15][2], effectParams[15][4], effectParams[15][6],
							spriteEffects);

				} else {
					printMessage("PFX_ProcessSpriteEffects Perspective transformation used but type not set!");
				}
			}
		}

		return null;
	}

	// Perspective drawing of ARGB pixels: the span runs from (x|y) to endX, its top and bottom edges
	// are interpolated between the start and end values.
	static final int[] drawArgbSpans(Graphics g, int[] pixels, int[] buffer, int x, int y, int width, int height,
			int endX, int endTop, int endBottom, int startBottom, int effects) {
		int writeStart = 0;

		int spanEnd = getScreenHeight();
		int screenWidth = getScreenWidth();

		int crossSize;
		int startTop;
		// correct X and Y depending on rotation
		if (GameConfig.screenRotated) {
			startTop = screenWidth - x - width;
			crossSize = width;
		} else {
			crossSize = height;
			height = width;
			startTop = y;
			y = x;
		}

		if (endX > y && startBottom >= startTop && endBottom >= endTop && (endX > 0 && y < spanEnd)) {
			int length = endX - y;
			int srcLengthFixed = toFixed(height);
			int srcStep = srcLengthFixed / length;
			int srcPos;
			if ((effects & 1) != 0) {
				srcPos = srcLengthFixed - fixedOne;
				srcStep = -srcStep;
			} else {
				srcPos = 0;
			}
			int topStep = toFixed(endTop - startTop) / length;
			int bottomStep = toFixed(endBottom - startBottom) / length;
			int topSlope = 0;
			if (endTop != startTop) {
				topSlope = toFixed(length) / absValue(endTop - startTop);
			}
			int startTopFixed = toFixed(startTop);
			int startBottomFixed = toFixed(startBottom);
			if (y < 0) {
				int skipped = 0 - y;
				length -= skipped;
				srcPos = srcStep * skipped + srcPos;
				if (srcPos < 0 || srcPos >= srcLengthFixed) {
					return null;
				}
				startBottomFixed = skipped * bottomStep + startBottomFixed;
				startTop = fromFixed(topStep * skipped + startTopFixed);
				startBottom = fromFixed(startBottomFixed);
			} else {
				writeStart = y;
			}
			int srcIndex = fromFixed(srcPos);
			if (srcIndex >= 0 && srcIndex < height && length > 0) {
				if (endX > spanEnd) {
					int overflow = endX - spanEnd;
					length -= overflow;
					endTop = fromFixed(toFixed(endTop) - topStep * overflow);
					endBottom = fromFixed(toFixed(endBottom) - overflow * bottomStep);
				} else {
					spanEnd = endX;
				}
				if (startTop >= screenWidth) {
					int clipped = fromFixed((startTop - screenWidth + 1) * topSlope);
					length -= clipped;
					writeStart += clipped;
					srcPos += srcStep * clipped;
					if (srcPos < 0 || srcPos >= srcLengthFixed) {
						return null;
					}
					startBottom = fromFixed(startBottomFixed + bottomStep * clipped);
					startTop = screenWidth - 1;
					toFixed(startTop);
				}
				if (endTop >= screenWidth) {
					int clipped = fromFixed((endTop - screenWidth + 1) * topSlope);
					length -= clipped;
					spanEnd = writeStart + length;
					endBottom = fromFixed(toFixed(endBottom) - clipped * bottomStep);
					endTop = screenWidth - 1;
				}
				if (length > 0) {
					int minTop = Math.min(startTop, endTop);
					int maxBottom = Math.max(endBottom, startBottom);
					int spanHeight = (maxBottom > screenWidth ? screenWidth : maxBottom) - minTop;
					if (spanHeight > 0) {
						// the buffer is filled and written in blocks of lines
						int blockSize = buffer.length / spanHeight;
						int blockCount = (spanEnd - writeStart) / blockSize;
						int blockTop = startTop;
						int block = 0;
						int blockBottom = startBottom;
						while (block < blockCount) {
							int nextTop = startTop + (endTop - startTop) * blockSize * (block + 1) / length;
							int nextBottom = startBottom + (endBottom - startBottom) * blockSize * (block + 1) / length;
							int top = min(blockTop, nextTop);
							int rawBottom;
							int bottom = rawBottom = max(nextBottom, blockBottom);
							if (rawBottom > screenWidth) {
								bottom = screenWidth;
							}
							int blockHeight = bottom - top;
							// Returns the advanced source position, which the next block continues
							// from.
							srcPos = fillArgbSpanBlock(buffer, pixels, blockSize, blockHeight, height, crossSize, srcPos,
									writeStart + blockSize * block, writeStart + (block + 1) * blockSize, top, bottom,
									toFixed(blockTop), toFixed(blockBottom), srcStep, topStep, bottomStep);
							if (GameConfig.screenRotated) {
								writePixelData(g, buffer, 0, blockHeight, screenWidth - top - blockSize,
										writeStart + blockSize * block, blockHeight, blockSize, true);
							} else {
								writePixelData(g, buffer, 0, blockSize, writeStart + blockSize * block, top, blockSize,
										blockHeight, true);
							}
							block++;
							blockTop = nextTop;
							blockBottom = nextBottom;
						}
						// Lines left after the full blocks. They reuse the edges reached by the
						// last block.
						int remaining = length - blockSize * blockCount;
						if (remaining > 0) {
							int top = min(blockTop, endTop);
							int rawBottom;
							int bottom = rawBottom = max(endBottom, blockBottom);
							if (rawBottom > screenWidth) {
								bottom = screenWidth;
							}
							int blockHeight = bottom - top;
							fillArgbSpanBlock(buffer, pixels, remaining, blockHeight, height, crossSize, srcPos,
									writeStart + blockSize * blockCount, spanEnd, top, bottom, toFixed(blockTop),
									toFixed(blockBottom), srcStep, topStep, bottomStep);
							if (GameConfig.screenRotated) {
								writePixelData(g, buffer, 0, blockHeight, screenWidth - top - blockHeight,
										writeStart + blockSize * blockCount, blockHeight, remaining, true);
							} else {
								writePixelData(g, buffer, 0, remaining, writeStart + blockSize * blockCount, top,
										remaining, blockHeight, true);
							}
						}
					}
				}
			}
		}
		return null;
	}

}

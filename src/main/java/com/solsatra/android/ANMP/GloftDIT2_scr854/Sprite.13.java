package com.solsatra.android.ANMP.GloftDIT2_scr854;

public class Sprite
{
	/**
	 * When this is non-null and rotateRender is on, pixels are drawn through the software ARGB
	 * routines.
	 */
	public static int[] scratchPixels;
	/**
	 * The bounds are grown by the compute-rect mode and never reset in paintModule.
	 */
	static int boundsLeft;
	static int boundsTop;
	static int boundsRight;
	static int boundsBottom;
	static int cachedModuleKey;		// (palette << 16) | module of the last decoded module
	public static boolean flipped;
	private static int operationMode;	// 1 = compute bounding rect, 3 = mark modules
	/**
	 * This value is used to map y onto x when coordinates are rotated.
	 */
	static int canvasHeight;
	static final int[] flipModes;		// flag bits (& 7) to region transform
	static final int[] rotateFlagTable;
	static boolean collectGarbage;
	static boolean pendingRedraw;
	private byte[] moduleStamp;
	byte[] anchorYBytes;
	short[] anchorX;
	short[] anchorY;
	short[] shapeGeometry;
	public int moduleCount;
	byte[] anchorXBytes;
	int flags;
	int[][] paletteColors;
	public int paletteCount;
	private int currentPalette;
	boolean flagA;
	boolean blendFlag;
	int cacheFlags;
	boolean debugLogging;
	short[][] frameRcCache;
	private int currentPalette2;
	byte[] moduleImageIndex;
	byte[] byteBuffer;
	int[] intBuffer;
	/**
	 * One byte per module; bit n is set when the module was painted with flags n.
	 */
	byte[] cacheFillBuffer;		// marking array
	Image[][][] bitmapCacheGrid;
	int[][][] cacheInts;
	Image[][] bitmapCache;
	byte[][] byteFrames;
	Image[] frameCallbacks;
	byte[] aux8;				// shape type of each module
	/**
	 * Caching of images and pixels into slots happens only while this is 0 or greater.
	 */
	int activeCacheSlot = -1;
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
		if (GameConfig.rotatedCoords)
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

		if (!(GameConfig.redrawOnPending && pendingRedraw))
		{
			if (debugLogging)
			{
				PackLoader.printMessage(new StringBuffer().append("PaintModule(g_  ").append(nID).append(", ").append(drawX).append(", ").append(drawY).append(", 0x").append(Integer.toHexString(curFlags)).append(")").toString());
			}
			if (GameConfig.paletteRemap && currentPalette2 >= 0)
			{
				// The remap replaces nID before marking, bounds and every lookup, so all of them
				// see the remapped module.
				nID = frameRcCache[currentPalette2][nID];
			}
			if (GameConfig.markingEnabled)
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
			if (GameConfig.rotatedCoords)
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
			if (GameConfig.colorOps && getAux(nID) != 0 && graphics != null)
			{
				if (GameConfig.solidFill)
				{
					graphics.setColor(byteBuffer[nID]);
				}
				else if (GameConfig.swapRedBlueEnabled && PackLoader.isFlagSet(9))
				{
					graphics.setColor(PackLoader.swapRedBlue(intBuffer[nID]));
				}
				else if (GameConfig.paletteAlphaEnabled && PackLoader.isFlagSet(14))
				{
					graphics.setColor(PackLoader.getParam(14, 0));
				}
				else
				{
					graphics.setColor(intBuffer[nID]);
				}

				if (GameConfig.scaleByPercent && PackLoader.isFlagSet(13))
				{
					int nScalePercentX = PackLoader.getScalePercentX();
					int nScalePercentY = PackLoader.getScalePercentY();
					// Integer division truncates, so 33 at 150 percent gives 49.
					width = width * nScalePercentX / 100;
					height = height * nScalePercentY / 100;
				}

				switch (aux8[nID])
				{
					case 1:
						if (!GameConfig.noSolidRect)
						{
							int rectWidth;
							if (GameConfig.rotatedCoords)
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
							if (!GameConfig.zeroBasedRect)
							{
								// Width and height shrink by one, so a 10x4 module is passed as
								// 9x3.
								rectWidth--;
								height--;
							}
							if (GameConfig.alphaFillEnabled && PackLoader.isFlagSet(12))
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
						if (!GameConfig.noLineOp)
						{
							if (GameConfig.rotatedCoords)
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
							if (GameConfig.solidFill)
							{
								PackLoader.fillRectOriented(graphics, nX, nY, width, height);
								break;
							}
							// Colours with partial alpha, neither 0x00 nor 0xFF, go through the
							// pattern fill. Fully opaque colours and alpha-0 colours both reach
							// the plain fill below.
							if ((intBuffer[nID] & 0xff000000) != 0xff000000 && (intBuffer[nID] & 0xff000000) != 0)
							{
								if (!GameConfig.noFillLine)
								{
									if (GameConfig.swapRedBlueEnabled && PackLoader.isFlagSet(9))
									{
										PackLoader.fillPatternColor(PackLoader.swapRedBlue(intBuffer[nID]));
										PackLoader.paintRegion(graphics, nX, nY, width, height);
										break;
									}
									PackLoader.fillPatternColor(intBuffer[nID]);
									PackLoader.paintRegion(graphics, nX, nY, width, height);
								}
								// When noFillLine is set, a rectangle with partial alpha draws
								// nothing.
								break;
							}
							if (GameConfig.alphaFillEnabled && PackLoader.isFlagSet(12))
							{
								PackLoader.fillPatternColor(PackLoader.getParam(12, 1) << 24 | intBuffer[nID] & 0x00ffffff);
								PackLoader.paintRegion(graphics, nX, nY, width, height);
								break;
							}
							PackLoader.fillRectOriented(graphics, nX, nY, width, height);
						}
						break;
					case 3:
					case 4:
					{
						if (GameConfig.skipRotateA && GameConfig.skipRotateB)
						{
							break;
						}
						int arcWidth;
						int arcHeight;
						if (GameConfig.rotatedCoords)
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
							// drawRectScreen.
							if (!GameConfig.skipRotateA && aux8[nID] == 3)
							{
								PackLoader.drawRectRotated(graphics, nX, nY, arcWidth, arcHeight, nRotationAngle, nAngle);
								break;
							}
							if (!GameConfig.skipRotateB)
							{
								PackLoader.drawRectScreen(graphics, nX, nY, arcWidth, arcHeight, nRotationAngle, nAngle);
							}
						}
						break;
					}
					case 6:
					case 7:
					{
						if (GameConfig.skipRect6A && GameConfig.skipRect6B)
						{
							break;
						}
						int row = lookupCharEntry(nID);
						if (row != -1)
						{
							if (!GameConfig.rotatedCoords)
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
							if (!GameConfig.skipRect6A && aux8[nID] == 6)
							{
								PackLoader.drawLine(graphics, left, top, left + px1, top + py1);
								PackLoader.drawLine(graphics, px1 + left, py1 + top, left + px2, top + py2);
								PackLoader.drawLine(graphics, left, top, left + px2, py2 + top);
								break;
							}
							if (!GameConfig.skipRect6B)
							{
								PackLoader.drawTriangle(graphics, left, top, px1 + left, py1 + top, px2 + left, top + py2);
							}
						}
						break;
					}
					case 8:
						if (!GameConfig.noPointOp)
						{
							if (GameConfig.rotatedCoords)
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
							PackLoader.drawLine(graphics, nX, nY, nTmpRcx, nTmpRcy);
						}
						break;
					case 9:
						if (!GameConfig.noCombinedOp)
						{
							int gradWidth;
							int gradHeight;
							if (GameConfig.rotatedCoords)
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
				if (GameConfig.computeRectOp)
				{
					// This only grows the static bounds and never resets them, so the caller must
					// seed them first. The right and bottom edges are exclusive: x 5 with width 10
					// gives a right edge of 15. Scaling is not applied.
					if (operationMode == 1)
					{
						if (GameConfig.rotatedCoords)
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
						if (GameConfig.colorOps && !GameConfig.noCenterOffset && getAux(nID) == 5)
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
				if (!GameConfig.rotateRender || !GameConfig.colorOps || getAux(nID) == 0)
				{
					// The module's cached images are rebuilt once per stamp value, and only while
					// currentPalette equals cachedPalette. The stamp is compared as a byte, so
					// stamp values 256 apart look equal: 257 matches 1.
					if (GameConfig.paletteSync && currentPalette == cachedPalette && moduleStamp != null && moduleStamp[nID] != (byte) moduleStampCurrent)
					{
						// collectGarbage is held off during the single-module rebuild and then
						// restored to its previous value.
						boolean collectGarbageOld = collectGarbage;
						collectGarbage = false;
						buildCacheImages(currentPalette, nID, nID, -1);
						collectGarbage = collectGarbageOld;
						moduleStamp[nID] = (byte) moduleStampCurrent;
					}
					if (GameConfig.cacheDraw)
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
						if (GameConfig.effectsEnabled && (flags & 0x20000000) != 0)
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
								if (!GameConfig.noClipRestore)
								{
									graphics.setClip(left, top, rcx - left, rcy - top);
								}

								if (!GameConfig.directImages && (GameConfig.bitmapCacheA || GameConfig.bitmapCacheB))
								{
									if (GameConfig.anchorBytes)
									{
										if (checkImageFits(bitmapCacheGrid[currentPalette][0][0], drawX, drawY, imgWidth, imgHeight, 0, anchorXBytes[nID] & 0xff, anchorYBytes[nID] & 0xff))
										{
											graphics.drawImage(bitmapCacheGrid[currentPalette][0][0], drawX - (anchorXBytes[nID] & 0xff), drawY - (anchorYBytes[nID] & 0xff), 0);
										}
									}
									else if (GameConfig.anchorShort && checkImageFits(bitmapCacheGrid[currentPalette][0][0], drawX, drawY, imgWidth, imgHeight, 0, anchorX[nID], anchorY[nID]))
									{
										graphics.drawImage(bitmapCacheGrid[currentPalette][0][0], drawX - anchorX[nID], drawY - anchorY[nID], 0);
									}
								}
								else if (!GameConfig.noClipRestore)
								{
									if (GameConfig.anchorBytes)
									{
										if (checkImageFits(bitmapCache[currentPalette][0], drawX, drawY, imgWidth, imgHeight, 0, anchorXBytes[nID] & 0xff, anchorYBytes[nID] & 0xff))
										{
											graphics.drawImage(bitmapCache[currentPalette][0], drawX - (anchorXBytes[nID] & 0xff), drawY - (anchorYBytes[nID] & 0xff), 0);
										}
									}
									else if (GameConfig.anchorShort && checkImageFits(bitmapCache[currentPalette][0], drawX, drawY, imgWidth, imgHeight, 0, anchorX[nID], anchorY[nID]))
									{
										graphics.drawImage(bitmapCache[currentPalette][0], drawX - anchorX[nID], drawY - anchorY[nID], 0);
									}
								}
								else if (GameConfig.anchorBytes)
								{
									if (checkImageFits(bitmapCache[currentPalette][0], drawX, drawY, imgWidth, imgHeight, 0, anchorXBytes[nID] & 0xff, anchorYBytes[nID] & 0xff))
									{
										if (GameConfig.wrapImageDraw)
										{
											graphics.drawImage(Image.createRegion(bitmapCache[currentPalette][0], anchorXBytes[nID] & 0xff, anchorYBytes[nID] & 0xff, imgWidth, imgHeight, 0), drawX, drawY, 0);
										}
										else
										{
											graphics.drawRegion(bitmapCache[currentPalette][0], anchorXBytes[nID] & 0xff, anchorYBytes[nID] & 0xff, imgWidth, imgHeight, 0, drawX, drawY, 0);
										}
									}
								}
								else if (GameConfig.anchorShort && checkImageFits(bitmapCache[currentPalette][0], drawX, drawY, imgWidth, imgHeight, 0, anchorX[nID], anchorY[nID]))
								{
									if (GameConfig.wrapImageDraw)
									{
										graphics.drawImage(Image.createRegion(bitmapCache[currentPalette][0], anchorX[nID], anchorY[nID], imgWidth, imgHeight, 0), drawX, drawY, 0);
									}
									else
									{
										graphics.drawRegion(bitmapCache[currentPalette][0], anchorX[nID], anchorY[nID], imgWidth, imgHeight, 0, drawX, drawY, 0);
									}
								}

								if (!GameConfig.noClipRestore)
								{
									graphics.setClip(clipX, clipY, clipWidth, clipHeight);
								}
							}
						}
						else if (!GameConfig.directImages && (GameConfig.bitmapCacheA || GameConfig.bitmapCacheB))
						{
							if (bitmapCacheGrid == null || currentPalette >= bitmapCacheGrid.length || bitmapCacheGrid[currentPalette] == null || nID >= bitmapCacheGrid[currentPalette].length || bitmapCacheGrid[currentPalette][nID] == null || curFlags >= bitmapCacheGrid[currentPalette][nID].length || bitmapCacheGrid[currentPalette][nID][curFlags] == null)
							{
								PackLoader.checkCondition(false, new StringBuffer().append("Not loaded module image: pal = ").append(currentPalette).append(" module = ").append(nID).append(" flags = ").append(curFlags).toString());
							}
							// These flags force flag slot 0, so flips are ignored for this sprite.
							if (GameConfig.useFlippedImages && GameConfig.cacheGated && (flags & 0x2000000) != 0)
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
								image = buildPngForPalette(currentPalette, false, nID, imgWidth, imgHeight, curFlags);
							}
							if (checkImageFits(image, drawX, drawY, imgWidth, imgHeight, 0, 0, 0))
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
							if (GameConfig.useFlippedImages && GameConfig.cacheGated && (flags & 0x2000000) != 0)
							{
								Image img = bitmapCache[currentPalette][nID];
								if (img == null)
								{
									img = buildPngForPalette(currentPalette, false, nID, imgWidth, imgHeight, 0);
								}
								if (img == null)
								{
									PackLoader.checkCondition(false, "Not loaded module image");
								}
								if (checkImageFits(img, drawX, drawY, imgWidth, imgHeight, 0, 0, 0))
								{
									graphics.drawImage(img, drawX, drawY, 0);
								}
							}
							else if (GameConfig.directImages)
							{
								// Only the low three flag bits select the transform.
								if (checkImageFits(bitmapCache[currentPalette][nID], drawX, drawY, imgWidth, imgHeight, flipModes[curFlags & 7], 0, 0))
								{
									if (flipModes[curFlags & 7] == 0)
									{
										graphics.drawImage(bitmapCache[currentPalette][nID], drawX, drawY, 0);
									}
									else if (GameConfig.wrapImageDraw)
									{
										graphics.drawImage(Image.createRegion(bitmapCache[currentPalette][nID], 0, 0, imgWidth, imgHeight, flipModes[curFlags & 7]), drawX, drawY, 0);
									}
									else
									{
										graphics.drawRegion(bitmapCache[currentPalette][nID], 0, 0, imgWidth, imgHeight, flipModes[curFlags & 7], drawX, drawY, 0);
									}
								}
							}
							else if (checkImageFits(bitmapCache[currentPalette][nID], drawX, drawY, imgWidth, imgHeight, 0, 0, 0))
							{
								graphics.drawImage(bitmapCache[currentPalette][nID], drawX, drawY, 0);
							}
						}
					}
					else if (width > 0 && height > 0)
					{
						// skip modules lying fully outside the clip
						if (!GameConfig.noClipTest && PackLoader.isClipEnabled(graphics))
						{
							int clipX = PackLoader.getClipLeft(graphics);
							int clipY = PackLoader.getClipTop(graphics);
							int clipWidth = PackLoader.getClipWidth(graphics);
							int clipHeight = PackLoader.getClipHeight(graphics);
							int testHeight;
							int testWidth;
							int testY;
							int testX;
							if (GameConfig.rotatedCoords)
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
							if (GameConfig.scaleByPercent && PackLoader.isFlagSet(13))
							{
								int nScalePercentX = PackLoader.getScalePercentX();
								int nScalePercentY = PackLoader.getScalePercentY();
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
						if (GameConfig.flipScale && flipped)
						{
							drawX = scaleX(drawX);
							drawY = scaleY(drawY);
						}

						int imgWidth;
						int imgHeight;
						Image image;
						if (GameConfig.effectsEnabled && (!GameConfig.cacheGated || (flags & 0x20000000) != 0))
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

							if (!GameConfig.cacheGated || (flags & 0x20000000) != 0)
							{
								if (!GameConfig.noDecode && (!GameConfig.noCacheFlag || (cacheFlags & 1) == 0))
								{
									if (bitmapCache == null || bitmapCache[currentPalette] == null)
									{
										buildCacheImages(currentPalette, 0, 0, 0);
									}
									int rcx;
									int rcy;
									// Short anchors take precedence over byte anchors. With
									// neither, the source origin is 0,0.
									if (GameConfig.anchorShort && (!GameConfig.cacheGated || (flags & 0x20) != 0))
									{
										rcx = anchorX[nID];
										rcy = anchorY[nID];
									}
									else if (GameConfig.anchorBytes && (!GameConfig.cacheGated || (flags & 2) != 0))
									{
										rcx = anchorXBytes[nID] & 0xff;
										rcy = anchorYBytes[nID] & 0xff;
									}
									else
									{
										rcx = 0;
										rcy = 0;
									}

									if (GameConfig.mirrorFrames)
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

									if (PackLoader.rotationEnabled && PackLoader.getRotateMode() != 0)
									{
										boolean alpha = this.flagA;
										int[] pixels = obtainIntBuffer((int[]) null);
										PackLoader.drawIntRegion(image, pixels, 0, imgWidth, rcx, rcy, imgWidth, imgHeight);
										// rotatePixels hands back the output size through
										// PackLoader.initStage and PackLoader.frameTick. Read them
										// straight after the call, before any other rotate call
										// changes them. A null result means nothing is drawn.
										int[] rotatedPixels = PackLoader.rotatePixels(graphics, pixels, drawX, drawY, frameWidth, frameHeight, curFlags, alpha, blendFlag);
										if (rotatedPixels == null)
										{
											return;
										}
										frameWidth = PackLoader.initStage;
										frameHeight = PackLoader.frameTick;
										if (GameConfig.drawAsImage)
										{
											graphics.drawImage(PackLoader.createImage(rotatedPixels, frameWidth, frameHeight, alpha), drawX, drawY, 0);
										}
										else if (GameConfig.rotatedCoords)
										{
											PackLoader.drawArgbRegion(graphics, rotatedPixels, 0, frameWidth, drawX, drawY, frameWidth, frameHeight, alpha, true, 0, -1, false);
										}
										else
										{
											PackLoader.drawPixels(graphics, rotatedPixels, 0, frameWidth, drawX, drawY, frameWidth, frameHeight, alpha);
										}
										imgHeight = frameHeight;
										imgWidth = frameWidth;
										curFlags = 0;
									}
									else
									{
										int srcX;
										if (GameConfig.rotatedCoords)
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

										if (GameConfig.clipDraw)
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
											if (checkImageFits(image, drawX, drawY, imgWidth, imgHeight, 0, srcX, rcy))
											{
												graphics.drawImage(image, drawX - srcX, drawY - rcy, 0);
											}
											graphics.setClip(nClippedX, nClippedY, nClippedWidth, nClippedHeight);
										}
										else if (GameConfig.rotateRender && scratchPixels != null)
										{
											boolean flagAOld = PackLoader.alphaFlag;
											int[] pixels = obtainIntBuffer((int[]) null);
											PackLoader.drawIntRegion(image, pixels, 0, imgWidth, srcX, rcy, imgWidth, imgHeight);
											PackLoader.drawArgbRegion(graphics, pixels, 0, imgWidth, drawX, drawY, imgWidth, imgHeight, flagAOld, flagAOld, curFlags, -1, false);
										}
										else if (checkImageFits(image, drawX, drawY, imgWidth, imgHeight, flipModes[curFlags & 7], srcX, rcy))
										{
											if (GameConfig.wrapImageDraw)
											{
												graphics.drawImage(Image.createRegion(image, srcX, rcy, imgWidth, imgHeight, flipModes[curFlags & 7]), drawX, drawY, 0);
											}
											else
											{
												// When reflectFlag is set, 1x1 modules are not drawn
												// at all.
												if (GameConfig.reflectFlag && imgWidth == 1 && imgHeight == 1)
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
									if (checkBoundsWithin(cacheInts[currentPalette][0], drawX, drawY, imgWidth, imgHeight, 0, 0, 0))
									{
										PackLoader.drawPixelsFlipped(graphics, cacheInts[currentPalette][0], 0, imgWidth, drawX, drawY, imgWidth, imgHeight, this.flagA, blendFlag, 0);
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

						if (GameConfig.drawOverlayImage)
						{
							if (frameCallbacks != null && frameCallbacks[currentPalette] != null)
							{
								image = frameCallbacks[currentPalette];
							}
							if (image != null)
							{
								int rcx;
								int rcy;
								if (GameConfig.anchorBytes)
								{
									rcx = anchorXBytes[nID] & 0xff;
									rcy = anchorYBytes[nID] & 0xff;
								}
								else if (GameConfig.anchorShort)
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
								if (GameConfig.rotatedCoords)
								{
									srcX = image.getWidth() - (rcy + imgWidth);
									rcy = rcx;
								}
								else
								{
									srcX = rcx;
								}
								if (checkImageFits(image, drawX, drawY, imgWidth, imgHeight, flipModes[curFlags & 7], srcX, rcy))
								{
									if (GameConfig.wrapImageDraw)
									{
										graphics.drawImage(Image.createRegion(image, srcX, rcy, imgWidth, imgHeight, flipModes[curFlags & 7]), drawX, drawY, 0);
									}
									else
									{
										graphics.drawRegion(image, srcX, rcy, imgWidth, imgHeight, flipModes[curFlags & 7], drawX, drawY, 0);
									}
								}
							}
						}

						if (GameConfig.paletteDraw && (!GameConfig.cacheGated || (flags & 0x1000008) != 0) && !GameConfig.noDrawFlag)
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
							if (GameConfig.singleFrameCache && pixels == null && image == null && isSingleModuleCache() && nID == (cachedModuleKey & 0xffff)
									&& currentPalette == (cachedModuleKey & 0x0fff0000) >> 16)
							{
								pixels = obtainIntBuffer((int[]) null);
								if (GameConfig.debugSingleHit)
								{
									PackLoader.printMessage(new StringBuffer().append("PaintModule: Single Frame Module Cache Hit! Pal[").append(currentPalette).append("] and Module[").append(nID).append("]").toString());
								}
							}

							if (GameConfig.usePaletteIndexCache)
							{
								if (image == null && (cacheFlags & 8) != 0 && (byteFrames == null || byteFrames[nID] == null))
								{
									buildPaletteIndexCache(nID, nID);
								}
							}
							else if ((cacheFlags & 8) != 0)
							{
								PackLoader.checkCondition(false, "PaintModule: Using FLAG_USE_PAL_INDEX_CACHE but sprite_usePaletteIndexCache is FALSE!");
							}

							boolean alpha = this.flagA;
							if (!GameConfig.noDecode && (!GameConfig.noCacheFlag || (cacheFlags & 1) == 0) && (!GameConfig.usePaletteIndexCache || image != null || (cacheFlags & 8) == 0))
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
										if (GameConfig.debugDecodeFail)
										{
											PackLoader.printMessage("DecodeImage() FAILED !");
										}
										return;
									}
									if (isSingleModuleCache())
									{
										cachedModuleKey = currentPalette << 16 | nID;
									}

									if (GameConfig.applyEffectsFlag || PackLoader.rotationEnabled && PackLoader.getRotateMode() != 0)
									{
										if (PackLoader.rotationEnabled && PackLoader.getRotateMode() != 0)
										{
											int rotHeight;
											if (GameConfig.rotatedCoords)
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
											pixels = PackLoader.rotatePixels(graphics, pixels, drawX, drawY, frameHeight, rotHeight, curFlags, alpha, blendFlag);
											if (pixels == null)
											{
												return;
											}
											alpha = PackLoader.alphaFlag;
											frameWidth = PackLoader.initStage;
											frameHeight = PackLoader.frameTick;
											if (GameConfig.drawAsImage)
											{
												graphics.drawImage(PackLoader.createImage(pixels, frameWidth, frameHeight, alpha), drawX, drawY, 0);
												return;
											}
											if (GameConfig.rotatedCoords)
											{
												PackLoader.drawArgbRegion(graphics, pixels, 0, frameWidth, drawX, drawY, frameWidth, frameHeight, alpha, alpha, 0, -1, false);
												return;
											}
											imgWidth = frameWidth;
											curFlags = 0;
											imgHeight = frameHeight;
										}

										if (GameConfig.cacheImageFlag && activeCacheSlot >= 0)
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
											if (GameConfig.rotatedCoords)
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
												img = (curFlags & 4) != 0 ? PackLoader.createImage(rotatedPixels, imgHeight, imgWidth, this.flagA)
														: PackLoader.createImage(rotatedPixels, imgWidth, imgHeight, this.flagA);
											}
											else if ((curFlags & 4) != 0)
											{
												img = PackLoader.createImage(pixels, imgHeight, imgWidth, this.flagA);
											}
											else
											{
												img = PackLoader.createImage(pixels, imgWidth, imgHeight, this.flagA);
											}
											storeCacheSlot(nID, img);
											if (checkImageFits(img, drawX, drawY, imgWidth, imgHeight, flipModes[curFlags & 7], 0, 0))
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
										if (GameConfig.rotatedCoords)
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
										PackLoader.drawPixelsFlipped(graphics, pixels, 0, frameHeight, nX, nY, frameHeight, rgbHeight, alpha, alpha, curFlags);
										return;
									}

									if (GameConfig.rotateRender && scratchPixels != null)
									{
										int rgbHeight;
										if (GameConfig.rotatedCoords)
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
										PackLoader.drawPixelsFlipped(graphics, pixels, 0, frameHeight, nX, nY, frameHeight, rgbHeight, alpha, alpha, nFlag);
										return;
									}

									if (GameConfig.rotatedCoords && fromCache == 0)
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
										image = (curFlags & 4) != 0 ? PackLoader.createImage(rotatedPixels, imgHeight, imgWidth, this.flagA)
												: PackLoader.createImage(rotatedPixels, imgWidth, imgHeight, this.flagA);
									}
									else if ((curFlags & 4) != 0)
									{
										image = PackLoader.createImage(pixels, imgHeight, imgWidth, this.flagA);
									}
									else
									{
										image = PackLoader.createImage(pixels, imgWidth, imgHeight, this.flagA);
									}
								}

								if (PackLoader.rotationEnabled && PackLoader.getRotateMode() != 0)
								{
									int[] rotatedPixels = PackLoader.rotateImage(graphics, image, drawX, drawY, frameWidth, frameHeight, curFlags, alpha, blendFlag);
									if (rotatedPixels != null)
									{
										boolean rotatedAlpha = PackLoader.alphaFlag;
										int rotatedWidth = PackLoader.initStage;
										int rotatedHeight = PackLoader.frameTick;
										if (GameConfig.drawAsImage)
										{
											graphics.drawImage(PackLoader.createImage(rotatedPixels, rotatedWidth, rotatedHeight, rotatedAlpha), drawX, drawY, 0);
										}
										else if (GameConfig.rotatedCoords)
										{
											PackLoader.drawArgbRegion(graphics, rotatedPixels, 0, rotatedWidth, drawX, drawY, rotatedWidth, rotatedHeight, rotatedAlpha, true, 0, -1, false);
										}
										else
										{
											PackLoader.drawPixels(graphics, rotatedPixels, 0, rotatedWidth, drawX, drawY, rotatedWidth, rotatedHeight, rotatedAlpha);
										}
									}
								}
								else
								{
									int nGetGlyphA = getGlyphA(nID);
									int nGetGlyphB = getGlyphB(nID);
									if (GameConfig.flipScale && flipped)
									{
										nGetGlyphA = scaleX(nGetGlyphA);
										nGetGlyphB = scaleY(nGetGlyphB);
									}
									int regionWidth;
									int regionHeight;
									if (GameConfig.rotatedCoords)
									{
										regionWidth = nGetGlyphB;
										regionHeight = nGetGlyphA;
									}
									else
									{
										regionWidth = nGetGlyphA;
										regionHeight = nGetGlyphB;
									}
									if (GameConfig.rotateRender && scratchPixels != null)
									{
										int[] buffer = obtainIntBuffer(scratchPixels);
										PackLoader.drawIntRegion(image, buffer, 0, regionWidth, 0, 0, regionWidth, regionHeight);
										PackLoader.drawArgbRegion(graphics, buffer, 0, regionWidth, drawX, drawY, regionWidth, regionHeight, alpha, alpha, curFlags, -1, false);
									}
									else
									{
										storeCacheSlot(nID, image);
										if (checkImageFits(image, drawX, drawY, regionWidth, regionHeight, flipModes[curFlags & 7], 0, 0))
										{
											// Because of operator precedence, a negative drawX
											// always takes the software path. A negative drawY
											// takes it only when a flip bit (1 or 2) is set.
											if (GameConfig.negativeClipFix && (drawX < 0 || drawY < 0 && (curFlags & 3) != 0))
											{
												int imageWidth = image.getWidth();
												int imageHeight = image.getHeight();
												int[] buffer = obtainIntBuffer((int[]) null);
												PackLoader.drawIntRegion(image, buffer, 0, imageWidth, 0, 0, imageWidth, imageHeight);
												PackLoader.drawPixelsFlipped(graphics, buffer, 0, frameWidth, drawX, drawY, frameWidth, frameHeight, alpha, alpha, curFlags);
											}
											else if (flipModes[curFlags & 7] == 0)
											{
												graphics.drawImage(image, drawX, drawY, 0);
											}
											else if (GameConfig.wrapImageDraw)
											{
												graphics.drawImage(Image.createRegion(image, 0, 0, regionWidth, regionHeight, flipModes[curFlags & 7]), drawX, drawY, 0);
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
								// pixels come from byteFrames.
								if (pixels == null && (!GameConfig.usePaletteIndexCache || (cacheFlags & 8) == 0))
								{
									if (GameConfig.rotatedCoords)
									{
										fromCache = 0;
									}
									pixels = decodeIntImage(nID);
									if (isSingleModuleCache())
									{
										cachedModuleKey = currentPalette << 16 | nID;
									}
									if (GameConfig.cachePixelsFlag && activeCacheSlot >= 0)
									{
										// The decoded pixels are stored only while a cache slot is
										// active.
										storePixelCache(nID, imgWidth * imgHeight, pixels);
									}
								}

								if (PackLoader.rotationEnabled && PackLoader.getRotateMode() != 0)
								{
									int rotHeight;
									if (GameConfig.rotatedCoords && fromCache == 0)
									{
										curFlags = rotateFlagTable[nFlag & 7] | nFlag & ~7;
										rotHeight = frameWidth;
									}
									else
									{
										rotHeight = frameHeight;
										frameHeight = frameWidth;
									}
									if (GameConfig.usePaletteIndexCache && (cacheFlags & 8) != 0)
									{
										pixels = PackLoader.rotateIndexedPixels(graphics, byteFrames[nID], paletteColors[currentPalette], drawX, drawY, frameHeight, rotHeight, curFlags, this.flagA, blendFlag);
									}
									else
									{
										pixels = PackLoader.rotatePixels(graphics, pixels, drawX, drawY, frameHeight, rotHeight, curFlags, alpha, blendFlag);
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
									fromCache = GameConfig.rotatedCoords ? 1 : fromCache;
									if (GameConfig.drawAsImage)
									{
										graphics.drawImage(PackLoader.createImage(pixels, imgWidth, imgHeight, alpha), drawX, drawY, 0);
										return;
									}
									frameHeight = imgHeight;
									frameWidth = imgWidth;
								}
								else if (GameConfig.usePaletteIndexCache && (cacheFlags & 8) != 0)
								{
									// expand palette indices to ARGB
									pixels = obtainIntBuffer((int[]) null);
									int[] palettePixels = paletteColors[currentPalette];
									byte[] bytePixels = byteFrames[nID];
									// The loop covers every byte of the module's index frame. The
									// int buffer must hold at least that many entries, and each
									// index from 0 to 255 that occurs must lie within the palette.
									int index = bytePixels.length;
									while (--index >= 0)
									{
										pixels[index] = palettePixels[bytePixels[index] & 0xff];
									}
								}

								if (checkBoundsWithin(pixels, drawX, drawY, imgWidth, imgHeight, curFlags, 0, 0))
								{
									boolean blendModeEnabled = true;
									int rgbHeight;
									if (GameConfig.rotatedCoords && fromCache == 0)
									{
										rgbHeight = frameWidth;
									}
									else
									{
										if (GameConfig.rotatedCoords)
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
									PackLoader.drawArgbRegion(graphics, pixels, 0, frameHeight, nX, nY, frameHeight, rgbHeight, alpha, alpha, nFlag, rgbDrawMode, blendModeEnabled);
								}
							}
						}
					}
				}
			}
		}
	}
}

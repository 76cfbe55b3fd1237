package com.solsatra.android.ANMP.GloftDIT2_scr800;

public class Sprite {
	public static int scaleDivY;
	static int[] alphaIndices;
	static int boundsLeft;
	static int boundsTop;
	static int boundsRight;
	static int boundsBottom;
	public static int[] clipBounds;
	static boolean cacheValid;
	static byte[] cacheBytes;
	private static int computingBounds;
	static int mirrorAxis;
	static final int[] anchorModes;
	static int[] frameRect;
	static boolean forceGc;
	public int moduleCount;
	short[] moduleWidths;
	short[] moduleHeights;
	byte[] moduleWidthsBytes;
	byte[] moduleHeightsBytes;
	public short[] frameOffsets;
	byte[] frameData;
	short[] frameInfoShorts;
	short[][] charMap2;
	short charCount;
	short[][] frameHB;
	private int currentMap;
	byte[] compressedData;
	short[] compressedDataShorts;
	int[] moduleOffsets;
	byte[][] compressedFrameRows;
	int flags;
	int extraFlags;
	short[][] shortPalettes;
	int[][] palettes;
	public int paletteCount;
	int imageWidth;
	int currentPalette;
	boolean hasAlpha;
	boolean hasAlpha2;
	int renderFlags;
	short chunkType;
	byte[] fmoduleData;
	byte[] charModuleIndexBytes;
	short[] charModuleIndexShorts;
	byte[] chunkBytesD;
	byte[] moduleTypes;
	byte[][] byteCacheGrid;
	Frame[] frameCache;
	private boolean hasChanged;
	private boolean charMapFixed = false;
	int tintColor = -1;

	public void convertCompressedData(boolean useBuffer, byte[] buffer) {
		// Nothing happens unless compressedFrameRows is set, even though the branch taken below
		// rewrites compressedData.
		if (this.compressedFrameRows != null) {
			if (this.chunkType != 22018) {
				Debug.log("ConvertCompressedData: No action done. Unsupported source encoding conversion: 0x" + Integer.toHexString(this.chunkType)
						+ ". Only I256 is currently supported)!");
			} else {
				boolean useCache = Sprite.cacheValid;
				if (0 != 0) {
					byte[] output;
					if (useBuffer) {
						if (buffer == null) {
							output = useCache ? Sprite.cacheBytes : new byte[1536 * 4 * 4];
						} else {
							useCache = false;
							output = buffer;
						}
					} else {
						output = buffer;
					}
					for (int j = 0; j < this.moduleCount; j++) {
						try {
							byte[] source = this.compressedFrameRows[j];
							if (source != null) {
								if (useBuffer) {
									if (useCache) {
										int length = source.length;
										if ((Sprite.cacheBytes == null) || (Sprite.cacheBytes.length < length + 10)) {
											length += 10;
											Sprite.cacheBytes = new byte[length];
											output = Sprite.cacheBytes;
										}
									}
								} else {
									output = source;
								}
								int size = rleEncode(source, 0, source.length, output, 0);
								byte[] converted = new byte[size];
								System.arraycopy(output, 0, converted, 0, size);
								this.compressedFrameRows[j] = null;
								this.compressedFrameRows[j] = converted;
							}
						} catch (Exception localException) {
							Debug.assertCondition(false,
									"ConvertCompressedData (double array): Module " + j + " caused an exception during conversion!\n"
											+ "        Either use the SAFE option, or modify the source sprite module until this error goes away.");
						}
					}
				} else {
					byte[] output;
					if (!useBuffer) {
						output = this.compressedData;
					} else if (buffer == null) {
						output = new byte[this.compressedData.length];
					} else {
						output = buffer;
					}
					int offset = 0;
					for (int j = 0; j < this.moduleCount; j++) {
						try {
							// Encoded modules are packed end to end and each module's start is
							// recorded; e.g. encoded sizes 5 and 8 give offsets 0 and 5 and a
							// 13-byte result.
							int size = rleEncode(this.compressedData, readHeaderOffset(j, 0), moduleSize(j, 0), output, offset);
							if (0 != 0) {
								this.compressedDataShorts[j] = ((short) offset);
							} else {
								this.moduleOffsets[j] = offset;
							}
							offset += size;
						} catch (Exception localException) {
							Debug.assertCondition(false,
									"ConvertCompressedData (single array): Module " + j + " caused an exception during conversion!\n"
											+ "        Either use the SAFE option, or modify the source sprite and move this module further down the list of modules!");
						}
					}
					// Trim to the bytes actually written so compressedData holds no unused tail.
					byte[] converted = new byte[offset];
					System.arraycopy(output, 0, converted, 0, offset);

					this.compressedData = null;
					this.compressedData = converted;
				}
				// The new chunk type no longer matches 22018, so a second call only logs the
				// unsupported-encoding message.
				this.chunkType = 22258;
			}
		}
	}

	public void load(byte[] data, int offset, int paletteFlags, int transformFlags, Frame image) {
		try {
			if (data == null) {
				Debug.assertCondition(false, "Cant load sprite, file[] is null");
				return;
			}
			if (0 != 0) {
				Debug.log("ASprite.Load(" + data.length + " bytes, " + offset + ")..." + this);
			}

			if ((0 == 0) && (forceGc)) {
				System.gc();
			}
			int i = offset;
			// The version is two bytes, low byte first; a mismatch only raises an assertion and
			// loading goes on.
			short version = (short) ((data[(i++)] & 0xFF) + ((data[(i++)] & 0xFF) << 8));
			if (0 != 0) {
				Debug.log("  bs_version = 0x" + Integer.toHexString(version));
			}

			if (version != 1503) {
				Debug.assertCondition(false, "ASprite.Load.Invalid BSprite version !  GLLib supports only (0x" + Integer.toHexString(1503) + ")    this sprite version (0x"
						+ Integer.toHexString(version) + ")");
			}

			// Flags are four bytes, low byte first.
			this.flags = ((data[(i++)] & 0xFF) + ((data[(i++)] & 0xFF) << 8) + ((data[(i++)] & 0xFF) << 16) + ((data[(i++)] & 0xFF) << 24));

			if (0 != 0) {
				Debug.log("  bs_flags = 0x" + Integer.toHexString(this.flags));
			}

			checkSpriteFlags(this.flags);

			if ((0 != 0) && ((this.flags & 0x400000) != 0)) {
				this.extraFlags =
						((data[(i++)] & 0xFF) + ((data[(i++)] & 0xFF) << 8) + ((data[(i++)] & 0xFF) << 16) + ((data[(i++)] & 0xFF) << 24));

				if (0 != 0) {
					Debug.log("  bs_extra_flags0 = 0x" + Integer.toHexString(this.extraFlags));
				}

				checkExtraFlags(this.extraFlags);
			}

			if (0 != 0) {
				i = readModules2(i, data);
				i = readFModules2(i, data);
				i = readFrames2(i, data);
				i = readAFrames2(i, data);
				i = readAnims2(i, data);
			} else {
				// Each reader returns the offset just past its block, so this order has to follow
				// the file layout.
				i = readModules(i, data);
				i = readFModules(i, data);
				i = readFrames(i, data);
				i = readAFrames(i, data);
				i = readAnims(i, data);
			}
			// With no modules, the pixel data and frame rectangles are never loaded.
			if (this.moduleCount <= 0) {
				if (0 != 0) {
					Debug.log("WARNING: sprite with num modules = " + this.moduleCount);
				}

				if ((0 == 0) && (forceGc)) {
					System.gc();
				}
				return;
			}

			if ((1 != 0) && ((1 == 0) || ((this.flags & 0x1000000) != 0))) {
				i = loadData(i, data, paletteFlags, transformFlags);
			}

			if ((0 != 0) && ((1 == 0) || ((this.flags & 0x20000000) != 0))) {
				i = loadExtraData(i, data, paletteFlags, transformFlags);
			}

			if ((0 != 0) && ((1 == 0) || ((this.flags & 0x8) != 0))) {
				loadImageData(i, data);
			}

			if (0 != 0) {
				this.frameCache = new Frame[16];

				this.frameCache[0] = image;
			}
			this.imageWidth = this.paletteCount;
			if (1 != 0) {
				this.frameHB = new short[16][];
				this.currentMap = -1;
			}
			if ((0 != 0) && (0 == 0)) {
				if (0 != 0) {
					this.shortPalettes = (short[][]) null;
				} else {
					this.palettes = (int[][]) null;
				}
			}

			if ((1 != 0) && ((0 != 0) || ((this.flags & 0x1000) != 0))) {
				int frameCount = getCharCount();
				if (frameCount > 0) {
					// Rectangles are stored as x, y, width, height; e.g. bounds (-10, -20, 30, 40)
					// become -10, -20, 40, 60. Byte storage keeps only the low 8 bits, so flag
					// 0x400 or render flag 0x4 selects shorts.
					if (((this.flags & 0x400) == 0) && ((this.renderFlags & 0x4) == 0)) {
						this.frameData = new byte[frameCount * 4];
						int k = 0;
						for (int frame = 0; frame < frameCount; frame++) {
							getFrameBounds(frameRect, frame, 0, 0, 0, false);
							this.frameData[(k++)] = ((byte) frameRect[0]);
							this.frameData[(k++)] = ((byte) frameRect[1]);
							this.frameData[(k++)] = ((byte) (frameRect[2] - frameRect[0]));

							this.frameData[(k++)] = ((byte) (frameRect[3] - frameRect[1]));
						}
					} else {
						this.frameInfoShorts = new short[frameCount * 4];
						int m = 0;
						for (int frame = 0; frame < frameCount; frame++) {
							getFrameBounds(frameRect, frame, 0, 0, 0, false);
							this.frameInfoShorts[(m++)] = ((short) frameRect[0]);
							this.frameInfoShorts[(m++)] = ((short) frameRect[1]);
							this.frameInfoShorts[(m++)] = ((short) (frameRect[2] - frameRect[0]));

							this.frameInfoShorts[(m++)] = ((short) (frameRect[3] - frameRect[1]));
						}
					}
				}
			} else if ((this.renderFlags & 0x4) != 0) {
				Debug.log("SetForceShortFrameRC: You need to enable sprite_alwaysBsSkipFrameRc or export the sprite with BS_SKIP_FRAME_RC sprite flag to use this functionality!");

				setForceBsSkipFrameRC(false);
			}

			if (0 != 0) {
				Debug.log("ASprite.Load --- ok!");
			}
			if ((0 == 0) && (forceGc))
				System.gc();
		} catch (Exception localException) {
			if (0 != 0) {
				Debug.log("ASprite.Load()." + localException);
			}

			Debug.assertCondition(false, "Asprite.Load. error while loading sprite : " + localException);
		}

		if (alphaIndices != null) {
			getModuleRect((int[]) null, 0, 0, 0, 0);
		}
	}

	void getModuleRect(int[] rect, int module, int posX, int posY, int transform) {
		rect[0] = posX;
		rect[1] = posY;
		rect[2] = posX;
		rect[3] = posY;
		// Transform bit 4 turns the module a quarter turn, so width and height change places; rect
		// holds left, top, right, bottom.
		if ((transform & 4) == 0) {
			rect[2] += 1 != 0 ? this.moduleWidths[module] & 0xFFFF : this.moduleWidthsBytes[module] & 0xFF;
			rect[3] += 1 != 0 ? this.moduleHeights[module] & 0xFFFF : this.moduleHeightsBytes[module] & 0xFF;
		} else {
			rect[2] += 1 != 0 ? this.moduleHeights[module] & 0xFFFF : this.moduleHeightsBytes[module] & 0xFF;
			rect[3] += 1 != 0 ? this.moduleWidths[module] & 0xFFFF : this.moduleWidthsBytes[module] & 0xFF;
		}
	}

	public void getAnimFrameRect(int[] rect, int anim, int animFrame, int posX, int posY, int transform) {
		// Starting from the extreme values lets the first painted module set all four edges; if
		// nothing is painted the rectangle keeps these extremes.
		boundsLeft = Integer.MAX_VALUE;
		boundsTop = Integer.MAX_VALUE;
		boundsRight = Integer.MIN_VALUE;
		boundsBottom = Integer.MIN_VALUE;
		// painting with no graphics only accumulates the bounds
		computingBounds = 1;
		paintAnimFrame(null, anim, animFrame, posX, posY, transform, 0, 0);
		computingBounds = 0;
		rect[0] = boundsLeft;
		rect[1] = boundsTop;
		rect[2] = boundsRight;
		rect[3] = boundsBottom;
	}

	public final void getFrameBounds(int[] rect, int frame, int posX, int posY, int transform, boolean extended) {
		getBounds(rect, frame, posX, posY, transform, extended, true);
	}

	public void setCharMap(short[] map) {
		// Once the map is fixed, further calls change nothing.
		if ((1 == 0) || (!this.charMapFixed)) {
			if (1 != 0) {
				this.charCount = map[0];
				this.charMap2 = new short[this.charCount][];
				int pos = 1;
				for (int c = 0; c < this.charCount; c++) {
					this.charMap2[c] = new short[2];
					this.charMap2[c][0] = map[(pos++)];
					this.charMap2[c][1] = map[(pos++)];
				}
				// After the base pairs, each record is a character index, a pair count and that
				// many pairs; e.g. a record (1, 1, e, f) turns entry 1 from {c, d} into {c, d, e,
				// f}.
				while (pos < map.length) {
					short c = map[(pos++)];
					short count = map[(pos++)];
					// Extra entries keep the base pair in slots 0 and 1 and append count pairs
					// after it.
					short[] entry = new short[count * 2 + 2];
					entry[0] = this.charMap2[c][0];
					entry[1] = this.charMap2[c][1];
					for (int n = 0; n < count; n++) {
						entry[(n * 2 + 2)] = map[(pos++)];
						entry[(n * 2 + 3)] = map[(pos++)];
					}
					this.charMap2[c] = entry;
				}
				refreshCharMap();
			} else {
				Debug.log("SetCharMap: sprite_newTextRendering is FALSE so the character map can not be a short[]!");
			}
		}
	}

	boolean paintModule(Canvas2 g, int module, int posX, int posY, int transform) {
		boolean drawn = false;
		int width = getModuleWidth(module);
		int height = getModuleHeight(module);
		int offsetY = getModuleOffsetX(module);
		int offsetX = getModuleOffsetY(module);
		// unrotated modules use the stored offsets as they are
		if ((transform & 4) == 0) {
			int tmp = offsetX;
			offsetX = offsetY;
			offsetY = tmp;
		}
		// Mirroring reflects the span about the anchor: offset 3 with width 10 covers 3..13, and
		// -3 - 10 = -13 covers -13..-3.
		if ((transform & 1) != 0) {
			offsetX = -offsetX - width;
		}
		if ((transform & 2) != 0) {
			offsetY = -offsetY - height;
		}
		// The quarter turn is applied after both mirror steps, so the flips act on the unrotated
		// offsets.
		if ((transform & 4) != 0) {
			int tmp = offsetX;
			offsetX = -offsetY - height;
			offsetY = tmp;
		}
		int x = posX + offsetX;
		int y = posY + offsetY;
		if (0 != 0) {
			if ((Debug.effectFlags & 0x2000) != 0) {
				int scaleX = Debug.getScalePercentX();
				int scaleY = Debug.getScalePercentY();
				offsetX -= scaleX * offsetX / 100;
				offsetY -= scaleY * offsetY / 100;
				x -= offsetX;
				y -= offsetY;
			}
		}
		if ((0 != 0) && ((1 << 15 & Debug.effectFlags) != 0)) {
			x -= offsetX;
			y -= offsetY;
		}
		// a module entirely outside the clip counts as drawn
		clipCheck: {
			if ((0 == 0) && (((1 != 0) && (clipBounds != null)) || (g != null))) {
				int clipX = Debug.getClipX(g);
				int clipY = Debug.getClipY(g);
				int clipWidth = Debug.getClipWidth(g);
				int clipHeight = Debug.getClipHeight(g);
				if (0 != 0) {
					if ((Debug.effectFlags & 0x2000) != 0) {
						int scaleX = Debug.getScalePercentX();
						int scaleY = Debug.getScalePercentY();
						int scaledWidth = scaleX * width / 100;
						int scaledHeight = scaleY * height / 100;
						if ((scaledWidth + x >= clipX) && (y + scaledHeight >= clipY) && (x < clipX + clipWidth) && (y < clipY + clipHeight)) {
							break clipCheck;
						}
						return true;
					}
				}
				// The tests are strict, so a module whose right or bottom edge lies exactly on the
				// clip edge still goes on to be drawn.
				if (((0 == 0) || ((1 << 15 & Debug.effectFlags) == 0))
						&& ((x + width < clipX) || (y + height < clipY) || (x >= clipX + clipWidth) || (y >= clipY + clipHeight))) {
					return true;
				}
			}
		}
		int drawX;
		int drawHeight;
		if (0 != 0) {
			if (((transform & 1) == 0) || ((transform & 2) == 0)) {
				if ((transform & 1) != 0) {
					transform = transform & ~1 | 2;
				} else if ((transform & 2) != 0) {
					transform = transform & ~2 | 1;
				}
			}
			int scaledHeight;
			if (0 != 0) {
				if ((Debug.effectFlags & 0x2000) != 0) {
					scaledHeight = Debug.getScalePercentY() * height / 100;
				} else {
					scaledHeight = height;
				}
			} else {
				scaledHeight = height;
			}
			drawX = mirrorAxis - y - scaledHeight;
			drawHeight = width;
		} else {
			drawHeight = height;
			height = width;
			drawX = x;
			x = y;
		}
		// from here on, x holds the draw y and height the draw width
		if ((0 != 0) && ((this.renderFlags & 8) != 0) && (this.byteCacheGrid != null) && (this.byteCacheGrid[module] != null)) {
			if (!Debug.effectsEnabled || ((Debug.effectFlags & 0xF7E0) == 0) || !drawModuleDataWithEffects(g, module, drawX, x, height, drawHeight, transform)) {
				// The byte cache path always reports drawn, whatever the effect step did.
				Debug.drawRgb(g, getPaletteIndexFrameRgb(module, this.currentPalette), 0, height, drawX, x, height, drawHeight, this.hasAlpha, this.hasAlpha2, transform, this.tintColor, false);
			}
			drawn = true;
		} else if ((1 != 0) && ((this.renderFlags & 1) != 0)) {
			int[] rgb = getCachedFrameRgb(module, this.currentPalette);
			if (rgb != null) {
				if (!Debug.effectsEnabled || ((Debug.effectFlags & 0xF7E0) == 0) || !drawWithEffects(g, rgb, null, drawX, x, height, drawHeight, transform)) {
					Debug.drawRgb(g, rgb, 0, height, drawX, x, height, drawHeight, !this.hasChanged, true, transform, this.tintColor, false);
				}
				drawn = true;
			} else {
				// When the rgb cache has nothing for this module, the image cache is tried
				// instead.
				Frame image = getCachedFrameImage(module, this.currentPalette);
				if (image != null) {
					if (Debug.effectsEnabled && ((Debug.effectFlags & 0xF7E0) != 0) && drawWithEffects(g, null, image, drawX, x, height, drawHeight, transform)) {
						drawn = true;
					} else if (transform == 0) {
						g.drawImage(image, drawX, x, 0);
						drawn = true;
					} else if (0 != 0) {
						g.drawImage(Frame.createImage(image, 0, 0, height, drawHeight, anchorModes[transform & 7]), drawX, x, 0);
						drawn = true;
					} else {
						g.drawRegion(image, 0, 0, height, drawHeight, anchorModes[transform & 7], drawX, x, 0);
						drawn = true;
					}
				}
			}
		} else {
			Frame image = getCachedFrameImage(module, this.currentPalette);
			if (image != null) {
				if (Debug.effectsEnabled && ((Debug.effectFlags & 0xF7E0) != 0) && drawWithEffects(g, null, image, drawX, x, height, drawHeight, transform)) {
					drawn = true;
				} else if (transform == 0) {
					g.drawImage(image, drawX, x, 0);
					drawn = true;
				} else if (0 != 0) {
					g.drawImage(Frame.createImage(image, 0, 0, height, drawHeight, anchorModes[transform & 7]), drawX, x, 0);
					drawn = true;
				} else {
					g.drawRegion(image, 0, 0, height, drawHeight, anchorModes[transform & 7], drawX, x, 0);
					drawn = true;
				}
			} else {
				// This fallback passes no tint, unlike the rgb path above.
				int[] rgb = getCachedFrameRgb(module, this.currentPalette);
				if (rgb != null) {
					if (!Debug.effectsEnabled || ((Debug.effectFlags & 0xF7E0) == 0) || !drawWithEffects(g, rgb, null, drawX, x, height, drawHeight, transform)) {
						Debug.drawRgb(g, rgb, 0, height, drawX, x, height, drawHeight, !this.hasChanged, true, transform, -1, true);
					}
					drawn = true;
				}
			}
		}
		// False means no cached rgb or image existed for this module and palette.
		return drawn;
	}

	boolean drawWithEffects(Canvas2 g, int[] rgb, Frame image, int x, int y, int width, int height, int transform) {
		int[] result;
		// Exactly one of rgb and image must be given; otherwise false is returned and the caller
		// draws without effects.
		if ((rgb != null) && (image == null)) {
			result = Debug.applyEffectsRgb(g, rgb, x, y, width, height, transform, this.hasAlpha, this.hasAlpha2);
		} else {
			if ((image == null) || (rgb != null)) {
				return false;
			}
			result = Debug.applyEffectsImage(g, image, x, y, width, height, transform, this.hasAlpha, this.hasAlpha2);
		}
		if (result != null) {
			Debug.drawRgb(g, result, 0, Debug.effectWidth, x, y, Debug.effectWidth, Debug.effectHeight, Debug.effectHasAlpha, true, 0, -1, false);
		}
		// True is returned even when the effect produced no pixels, so the caller does not draw
		// the module again.
		return true;
	}

	public int[] getMarkerCoords(int frame, int[] buffer, int format, int moduleFilter) {
		int[] result;
		if ((1 != 0) && (0 == 0)) {
			int count = countFrameMarkers(frame, moduleFilter);
			if (count > 0) {
				// Java applies + before <<, so each marker takes 2 ints in even formats and 4 in
				// odd ones, plus one leading count slot for formats above 1; e.g. 3 markers in
				// format 3 need (3 << 2) + 1 = 13 ints.
				int size = (count << (format & 1) + 1) + (format > 1 ? 1 : 0);
				// The caller's buffer is reused only when it is long enough; otherwise a new array
				// is returned, so callers must use the return value.
				if ((buffer != null) && (buffer.length >= size)) {
					result = buffer;
				} else {
					result = new int[size];
				}
				int moduleTotal = getFrameModuleCount(frame);
				int pos;
				// formats above 1 start with the marker count
				if (format > 1) {
					result[0] = count;
					pos = 0 + 1;
					// Formats 2 and 3 then fill the same layout as 0 and 1, shifted one slot
					// right.
					format -= 2;
				} else {
					pos = 0;
				}
				for (int n = 0; n < moduleTotal; n++) {
					int module;
					int fmoduleFlags;
					if (0 != 0) {
						int index = this.frameOffsets[frame] + n << 2;
						fmoduleFlags = this.fmoduleData[(index + 3)] & 0xFF;
						module = this.fmoduleData[index] & 0xFF;
					} else {
						int index = this.frameOffsets[frame] + n;
						fmoduleFlags = this.chunkBytesD[index] & 0xFF;
						if ((0 == 0) && ((0 == 0) || ((this.flags & 0x100000) == 0))) {
							module = this.charModuleIndexBytes[index] & 0xFF;
						} else {
							module = this.charModuleIndexShorts[index];
						}
					}
					if ((0 != 0) && (0 == 0) && ((0 == 0) || ((this.flags & 0x100000) == 0))) {
						module |= (fmoduleFlags & 0xC0) << 2;
					}
					// A marker is a frame module whose module type is 5 and whose flag 0x10 is
					// clear; moduleFilter -1 accepts every such module.
					if (((fmoduleFlags & 0x10) == 0) && (((1 != 0) && (this.moduleTypes != null)) ? this.moduleTypes[module] : (byte) 0) == 5
							&& ((moduleFilter == -1) || (moduleFilter == ((1 != 0) ? module : -1)))) {
						result[pos] = getFrameOffsetX(frame, n);
						result[(pos + 1)] = getFrameOffsetY(frame, n);
						if (format == 0) {
							pos += 2;
						} else {
							int next = pos + 2;
							if (1 == 0) {
								module = -1;
							}
							result[next] = module;
							result[(pos + 3)] = n;
							pos += 4;
						}
					}
				}
			} else {
				result = null;
			}
		} else if (buffer == null) {
			result = null;
		} else {
			int moduleTotal = getFrameModuleCount(frame);
			int length = buffer.length;
			int found = 0;
			int pos = 0;
			for (int n = 0; (n < moduleTotal) && (pos < length); n++) {
				if (moduleFilter == getFrameImageIndex(frame, n)) {
					buffer[pos] = getFrameOffsetX(frame, n);
					buffer[(pos + 1)] = getFrameOffsetY(frame, n);
					pos += 2;
					found++;
				}
			}
			result = found == 0 ? null : buffer;
		}
		return result;
	}
}

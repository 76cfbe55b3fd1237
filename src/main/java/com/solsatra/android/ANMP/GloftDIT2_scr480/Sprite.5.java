package com.solsatra.android.ANMP.GloftDIT2_scr480;

/**
 * Holds one sprite's modules, frame modules, frames and palettes, read by load from a byte array,
 * and paints modules with flip and rotate transform bits.
 */
public class Sprite
{
	static int[] debugRects;

	// bounds collected while a frame is painted in bounds mode
	static int boundsLeft;
	static int boundsTop;
	static int boundsRight;
	static int boundsBottom;

	static boolean useSharedBuffer;
	static byte[] sharedBuffer;
	private static int boundsMode;
	static int screenHeight;
	static final int[] transformMap;
	static int[] rectBuffer;
	static boolean forceGc;

	// mappings
	public int moduleCount;

	// pointers
	public short[] frameFirstModule;

	// frame rectangles
	byte[] frameRectsByte;
	short[] frameRectsShort;

	byte[] fmoduleData;

	// char mappings
	short[][] charMap;
	short charCount;

	// frame mapping
	byte[] frameMappingIndex;
	short[] frameMappingOffset;

	// filed using compressed data one is null, depending on the BS version
	byte[] imageData;
	short[] moduleOffsetsShort;
	int[] moduleOffsets;
	byte[][] compressedModules;

	int flags;
	int extraFlags;

	short[][] palettes16;
	int[][] intPalettes;

	// palettes
	public int paletteCount;
	int loadedPaletteCount;
	int currentPalette;

	boolean drawAlpha;
	boolean drawBlend;

	// effects
	int cacheFlags;
	short dataFormat;

	byte[] fmoduleIdsByte;
	short[] fmoduleIdsShort;
	byte[] fmoduleFlags;

	short[][] frameCache;
	private int cacheIndex;
	Sprite[] frameMappingSprites;
	private boolean opaqueModules;
	byte[][] moduleRawData;
	Image[] frameImages;
	private boolean charMapBuilt = false;

	int pixelCacheId = -1;

	/**
	 * Runs only when compressedModules is set and dataFormat is 22018; after the loop dataFormat
	 * becomes 22258, so a second call does nothing.
	 */
	public void convertCompressedData(boolean useTempBuffer, byte[] buffer)
	{
		if (compressedModules != null)
		{
			// only the I256 encoding can be converted
			if (dataFormat != 22018)
			{
				GameLib.debugPrint("ConvertCompressedData: No action done. Unsupported source encoding conversion: 0x"
						+ Integer.toHexString(dataFormat) + ". Only I256 is currently supported)!");
			}
			else
			{
				boolean shared = Sprite.useSharedBuffer;
				if (0 != 0)
				{
					byte[] target;
					if (useTempBuffer)
					{
						if (buffer == null)
						{
							target = shared ? sharedBuffer : new byte[24576];
						}
						else
						{
							shared = false;
							target = buffer;
						}
					}
					else
					{
						target = buffer;
					}
					for (int module = 0; module < moduleCount; module++)
					{
						try
						{
							byte[] source = compressedModules[module];
							if (source != null)
							{
								if (useTempBuffer)
								{
									if (shared)
									{
										int length = source.length;
										if (sharedBuffer == null || sharedBuffer.length < length + 10)
										{
											length += 10;
											sharedBuffer = new byte[length];
											target = sharedBuffer;
										}
									}
								}
								else
								{
									target = source;
								}
								int size = convertModuleData(source, 0, source.length, target, 0);
								byte[] converted = new byte[size];
								System.arraycopy(target, 0, converted, 0, size);
								compressedModules[module] = null;
								compressedModules[module] = converted;
							}
						}
						catch (Exception e)
						{
							GameLib.assertTrue(false, "ConvertCompressedData (double array): Module " + module
									+ " caused an exception during conversion!\n"
									+ "        Either use the SAFE option, or modify the source sprite module until this error goes away.");
						}
					}
				}
				else
				{
					byte[] target;
					if (!useTempBuffer)
					{
						// Without a temp buffer the output is written into imageData itself, the
						// same array the modules are read from.
						target = this.imageData;
					}
					else if (buffer == null)
					{
						target = new byte[this.imageData.length];
					}
					else
					{
						target = buffer;
					}
					// Converted modules are packed back to back from 0, and each module offset is
					// rewritten. For example, sizes 10, 6 and 8 give offsets 0, 10 and 16, and a
					// final array of 24 bytes.
					int offset = 0;
					for (int module = 0; module < moduleCount; module++)
					{
						try
						{
							int size = convertModuleData(this.imageData, getModuleDataOffset(module, 0),
									getModuleDataLength(module, 0), target, offset);
							if (0 != 0)
							{
								moduleOffsetsShort[module] = (short) offset;
							}
							else
							{
								moduleOffsets[module] = offset;
							}
							offset += size;
						}
						catch (Exception e)
						{
							GameLib.assertTrue(false, "ConvertCompressedData (single array): Module " + module
									+ " caused an exception during conversion!\n"
									+ "        Either use the SAFE option, or modify the source sprite and move this module further down the list of modules!");
						}
					}
					// Trims to the bytes actually written, so imageData ends up exactly as long as
					// the converted data.
					byte[] converted = new byte[offset];
					System.arraycopy(target, 0, converted, 0, offset);
					this.imageData = null;
					this.imageData = converted;
				}
				dataFormat = 22258;
			}
		}
	}

	/**
	 * Reads a 16-bit version and 32-bit flags, both little endian, then the sections in order. On
	 * any exception the error goes to assertTrue.
	 */
	public void load(byte[] file, int offset, int paletteFlags, int transformFlags, Image firstImage)
	{
		loading:
		{
			Exception error;
			if (file == null)
			{
				try
				{
					GameLib.assertTrue(false, "Cant load sprite, file[] is null");
					return;
				}
				catch (Exception ex)
				{
					error = ex;
				}
			}
			else
			{
				try
				{
					if (0 != 0)
					{
						GameLib.debugPrint("ASprite.Load(" + file.length + " bytes, " + offset + ")..." + this);
					}
					if (0 == 0 && forceGc)
					{
						System.gc();
					}
					int pos = offset;
					int versionLow = file[pos++] & 0xff;
					// Low byte first: bytes 0xDF 0x05 give 0x05DF, which is 1503.
					short version = (short) (((file[pos++] & 0xff) << 8) + versionLow);
					if (0 != 0)
					{
						GameLib.debugPrint("  bs_version = 0x" + Integer.toHexString(version));
					}
					// A wrong version is only passed to assertTrue; parsing goes on unless that
					// call throws.
					if (version != 1503)
					{
						GameLib.assertTrue(false, "ASprite.Load.Invalid BSprite version !  GLLib supports only (0x"
								+ Integer.toHexString(1503) + ")    this sprite version (0x"
								+ Integer.toHexString(version) + ")");
					}
					// 32 bit little endian flags
					int flagsLow = file[pos++] & 0xff;
					// For example, bytes 01 00 00 80 give flags 0x80000001.
					int value = ((file[pos++] & 0xff) << 8) + flagsLow;
					value += (file[pos++] & 0xff) << 16;
					flags = value + ((file[pos++] & 0xff) << 24);
					if (0 != 0)
					{
						GameLib.debugPrint("  bs_flags = 0x" + Integer.toHexString(flags));
					}
					checkFlags(flags);
					if (0 != 0 && (flags & 0x400000) != 0)
					{
						int extraLow = file[pos++] & 0xff;
						int extra = ((file[pos++] & 0xff) << 8) + extraLow;
						extra += (file[pos++] & 0xff) << 16;
						extraFlags = extra + ((file[pos++] & 0xff) << 24);
						if (0 != 0)
						{
							GameLib.debugPrint("  bs_extra_flags0 = 0x" + Integer.toHexString(extraFlags));
						}
						checkExtraFlags(extraFlags);
					}
					int next;
					if (0 != 0)
					{
						next = loadAnimsCompact(loadAFramesCompact(loadFramesCompact(loadFModulesCompact(
								loadModulesCompact(pos, file), file), file), file), file);
					}
					else
					{
						// Each loader starts at the position the previous one returned, so the
						// file must hold modules, frame modules, frames, animation frames and
						// animations in that order.
						next = loadAnims(loadAFrames(loadFrames(loadFModules(loadModules(pos, file), file), file), file), file);
					}
					// A sprite with no modules returns here, so palettes, image data, the frame
					// cache and frame rectangles are never set up.
					if (moduleCount <= 0)
					{
						if (0 != 0)
						{
							GameLib.debugPrint("WARNING: sprite with num modules = " + moduleCount);
						}
						if (0 == 0 && forceGc)
						{
							System.gc();
						}
						return;
					}
					if (1 != 0 && (1 == 0 || (flags & 0x1000000) != 0))
					{
						next = loadPalettes(next, file, paletteFlags, transformFlags);
					}
					if (1 != 0 && (1 == 0 || (flags & 0x20000000) != 0))
					{
						// Image data starts where the palettes end, so palettes must be read
						// first.
						next = loadImageData(next, file, paletteFlags, transformFlags);
					}
					if (0 != 0 && (1 == 0 || (flags & 8) != 0))
					{
						loadRawModuleData(next, file);
					}
					if (0 != 0)
					{
						frameImages = new Image[16];
						frameImages[0] = firstImage;
					}
					// Taken after the palettes are read, so it counts only palettes present in the
					// file.
					loadedPaletteCount = paletteCount;
					if (1 != 0)
					{
						frameCache = new short[16][];
						// -1 marks that no cache slot is in use yet.
						cacheIndex = -1;
					}
					if (0 != 0 && 0 == 0)
					{
						if (0 != 0)
						{
							palettes16 = null;
						}
						else
						{
							intPalettes = null;
						}
					}
					if (1 != 0 && (0 != 0 || (flags & 0x1000) != 0))
					{
						int frameCount = getFrameCount();
						if (frameCount > 0)
						{
							// each frame keeps x, y, width and height
							if ((flags & 0x400) == 0 && (cacheFlags & 4) == 0)
							{
								this.frameRectsByte = new byte[frameCount << 2];
								int out = 0;
								for (int frame = 0; frame < frameCount; frame++)
								{
									// Measured at origin 0,0 with no transform, so stored rects
									// are relative to the frame origin. Frame f occupies entries
									// f*4 to f*4+3.
									getFrameRect(rectBuffer, frame, 0, 0, 0, false);
									this.frameRectsByte[out++] = (byte) rectBuffer[0];
									this.frameRectsByte[out++] = (byte) rectBuffer[1];
									this.frameRectsByte[out++] = (byte) (rectBuffer[2] - rectBuffer[0]);
									this.frameRectsByte[out++] = (byte) (rectBuffer[3] - rectBuffer[1]);
								}
							}
							else
							{
								this.frameRectsShort = new short[frameCount << 2];
								int out = 0;
								for (int frame = 0; frame < frameCount; frame++)
								{
									getFrameRect(rectBuffer, frame, 0, 0, 0, false);
									this.frameRectsShort[out++] = (short) rectBuffer[0];
									this.frameRectsShort[out++] = (short) rectBuffer[1];
									this.frameRectsShort[out++] = (short) (rectBuffer[2] - rectBuffer[0]);
									this.frameRectsShort[out++] = (short) (rectBuffer[3] - rectBuffer[1]);
								}
							}
						}
					}
					else if ((cacheFlags & 4) != 0)
					{
						GameLib.debugPrint("SetForceShortFrameRC: You need to enable sprite_alwaysBsSkipFrameRc or export the sprite with BS_SKIP_FRAME_RC sprite flag to use this functionality!");
						// Forcing short rects needs precomputed rects, so the request is reported
						// and turned off.
						setForceShortFrameRC(false);
					}
					if (0 != 0)
					{
						GameLib.debugPrint("ASprite.Load --- ok!");
					}
					if (0 == 0 && forceGc)
					{
						System.gc();
					}
					break loading;
				}
				catch (Exception ex)
				{
					error = ex;
				}
			}
			if (0 != 0)
			{
				GameLib.debugPrint("ASprite.Load()." + error);
			}
			GameLib.assertTrue(false, "Asprite.Load. error while loading sprite : " + error);
		}
		if (debugRects != null)
		{
			getModuleRect(null, 0, 0, 0, 0);
		}
	}

	/**
	 * Fills left, top, right, bottom with right = x + width. Bit 4 swaps width and height: a 10x4
	 * module at 5,5 gives right 9, bottom 15.
	 */
	void getModuleRect(int[] rect, int module, int x, int y, int transform)
	{
		rect[0] = x;
		rect[1] = y;
		rect[2] = x;
		rect[3] = y;
		if ((transform & 4) == 0)
		{
			rect[2] += getModuleWidth(module);
			rect[3] += getModuleHeight(module);
		}
		else
		{
			rect[2] += getModuleHeight(module);
			rect[3] += getModuleWidth(module);
		}
	}

	/**
	 * The bounds start at the extremes so the first painted piece sets them. If nothing is
	 * painted, left stays above right. They are static, so they hold only the latest call's
	 * result.
	 */
	public void getFrameBounds(int[] rect, int frame, int x, int y, int transform, int anchor)
	{
		boundsLeft = Integer.MAX_VALUE;
		boundsTop = Integer.MAX_VALUE;
		boundsRight = Integer.MIN_VALUE;
		boundsBottom = Integer.MIN_VALUE;
		// paint without graphics, only collecting the bounds
		boundsMode = 1;
		paintFrame(null, frame, x, y, transform, anchor, 0, 0);
		boundsMode = 0;
		rect[0] = boundsLeft;
		rect[1] = boundsTop;
		rect[2] = boundsRight;
		rect[3] = boundsBottom;
	}

	public final void getFrameRect(int[] rect, int frame, int x, int y, int transform, boolean applyOffset)
	{
		getFrameRect(rect, frame, x, y, transform, applyOffset, true);
	}

	public final void setFrameMappingData(Sprite[] sprites, byte[] mappingIndex, short[] mappingOffset)
	{
		if (0 == 0)
		{
			GameLib.assertTrue(false,
					"ASprite.SetFrameMappingData: you should enable sprite_useFrameMapping for using this functionality.");
		}
		if (0 != 0)
		{
			this.frameMappingSprites = sprites;
			this.frameMappingIndex = mappingIndex;
			this.frameMappingOffset = mappingOffset;
		}
	}

	/**
	 * Layout: data[0] is the char count, then one pair per char, then records of index, n and n
	 * pairs appended to that char's entry. For example, {2, a,b, c,d, 1,1, e,f} gives entry 1 =
	 * {c,d,e,f}. Does nothing once charMapBuilt is true.
	 */
	public void setCharMap(short[] data)
	{
		if (1 == 0 || !charMapBuilt)
		{
			if (1 != 0)
			{
				charCount = data[0];
				charMap = new short[charCount][];
				int pos = 1;
				for (int i = 0; i < charCount; i++)
				{
					charMap[i] = new short[2];
					charMap[i][0] = data[pos++];
					charMap[i][1] = data[pos++];
				}
				// extra pairs appended to existing entries
				while (pos < data.length)
				{
					// index must be below charCount.
					short index = data[pos++];
					short count = data[pos++];
					short[] entry = new short[count * 2 + 2];
					entry[0] = charMap[index][0];
					entry[1] = charMap[index][1];
					for (int i = 0; i < count; i++)
					{
						entry[i * 2 + 2] = data[pos++];
						entry[i * 2 + 3] = data[pos++];
					}
					charMap[index] = entry;
				}
				updateCharMap();
			}
			else
			{
				GameLib.debugPrint("SetCharMap: sprite_newTextRendering is FALSE so the character map can not be a short[]!");
			}
		}
	}

	/**
	 * Returns true when the module was drawn or culled by the clip; returns false only when
	 * neither an image nor RGB data was available.
	 */
	boolean paintModule(Graphics gfx, int module, int x, int y, int transform)
	{
		boolean drawn = false;
		int width = getModuleDrawWidth(module);
		int height = getModuleDrawHeight(module);
		int shiftY = getModuleShiftY(module);
		int shiftX = getModuleShiftX(module);
		if ((transform & 4) == 0)
		{
			int tmp = shiftX;
			shiftX = shiftY;
			shiftY = tmp;
		}
		if ((transform & 1) != 0)
		{
			// Flips mirror the shift around the module's size: shift 3 on a 10-wide module becomes
			// -13.
			shiftX = -shiftX - width;
		}
		if ((transform & 2) != 0)
		{
			shiftY = -shiftY - height;
		}
		if ((transform & 4) != 0)
		{
			int tmp = shiftX;
			// Rotation maps shift sx, sy to -sy - height, sx.
			shiftX = -shiftY - height;
			shiftY = tmp;
		}
		int drawX = x + shiftX;
		int drawY = y + shiftY;
		if (1 != 0 && GameLib.isEffectActive(13))
		{
			int scaleX = GameLib.getScalePercentX();
			int scaleY = GameLib.getScalePercentY();
			// Scales the offset by the percentage: shift 20 at 50 percent removes 10, so the
			// module lands at x + 10.
			shiftX -= scaleX * shiftX / 100;
			shiftY -= scaleY * shiftY / 100;
			drawX -= shiftX;
			drawY -= shiftY;
		}
		if (1 != 0 && GameLib.isEffectActive(15))
		{
			// Removes what is left of the shift. With effect 13 also active, a shift of 20 at 50
			// percent ends at x.
			drawX -= shiftX;
			drawY -= shiftY;
		}
		// skip modules outside the clip
		if (0 == 0 && GameLib.hasClip(gfx))
		{
			int clipX = GameLib.getClipX(gfx);
			int clipY = GameLib.getClipY(gfx);
			int clipWidth = GameLib.getClipWidth(gfx);
			int clipHeight = GameLib.getClipHeight(gfx);
			if (1 != 0 && GameLib.isEffectActive(13))
			{
				int scaleX = GameLib.getScalePercentX();
				int scaleY = GameLib.getScalePercentY();
				int scaledWidth = scaleX * width / 100;
				int scaledHeight = scaleY * height / 100;
				// Under scaling, the cull test uses the scaled size. A module ending exactly on
				// the clip edge is still drawn.
				if (scaledWidth + drawX < clipX || drawY + scaledHeight < clipY || drawX >= clipX + clipWidth
						|| drawY >= clipY + clipHeight)
				{
					// Culled modules report true so callers treat them as handled.
					return true;
				}
			}
			else if ((1 == 0 || !GameLib.isEffectActive(15))
					&& (drawX + width < clipX || drawY + height < clipY || drawX >= clipX + clipWidth
							|| drawY >= clipY + clipHeight))
			{
				return true;
			}
		}
		int outX;
		int outY;
		int outWidth;
		int outHeight;
		if (0 != 0)
		{
			// rotated screen: swap the flips and the axes
			if ((transform & 1) == 0 || (transform & 2) == 0)
			{
				if ((transform & 1) != 0)
				{
					transform = transform & ~1 | 2;
				}
				else if ((transform & 2) != 0)
				{
					transform = transform & ~2 | 1;
				}
			}
			int scaledHeight = 1 != 0 && GameLib.isEffectActive(13) ? GameLib.getScalePercentY() * height / 100 : height;
			outX = screenHeight - drawY - scaledHeight;
			outY = drawX;
			outWidth = height;
			outHeight = width;
		}
		else
		{
			outX = drawX;
			outY = drawY;
			outWidth = width;
			outHeight = height;
		}
		if (0 != 0 && (cacheFlags & 8) != 0 && moduleRawData != null && moduleRawData[module] != null)
		{
			if (!GameLib.effectsOn || (GameLib.effectMask & 0xf7e0) == 0
					|| !drawRawModuleWithEffect(gfx, module, outX, outY, outWidth, outHeight, transform))
			{
				GameLib.drawRGB(gfx, getRawModuleRGB(module, currentPalette), 0, outWidth, outX, outY, outWidth, outHeight,
						drawAlpha, drawBlend, transform, pixelCacheId, false);
			}
			drawn = true;
		}
		else if (1 != 0 && (cacheFlags & 1) != 0)
		{
			int[] rgb = getModuleRGB(module, currentPalette);
			if (rgb != null)
			{
				if (!GameLib.effectsOn || (GameLib.effectMask & 0xf7e0) == 0
						|| !drawWithEffect(gfx, rgb, null, outX, outY, outWidth, outHeight, transform))
				{
					// Alpha is disabled when all modules are opaque.
					GameLib.drawRGB(gfx, rgb, 0, outWidth, outX, outY, outWidth, outHeight, !opaqueModules, true,
							transform, pixelCacheId, false);
				}
				drawn = true;
			}
			else
			{
				Image image = getModuleImage(module, currentPalette);
				if (image != null)
				{
					if (GameLib.effectsOn && (GameLib.effectMask & 0xf7e0) != 0
							&& drawWithEffect(gfx, null, image, outX, outY, outWidth, outHeight, transform))
					{
						drawn = true;
					}
					else if (transform == 0)
					{
						gfx.drawImage(image, outX, outY, 0);
						drawn = true;
					}
					else if (0 != 0)
					{
						gfx.drawImage(Image.createImage(image, 0, 0, outWidth, outHeight, transformMap[transform & 7]),
								outX, outY, 0);
						drawn = true;
					}
					else
					{
						gfx.drawRegion(image, 0, 0, outWidth, outHeight, transformMap[transform & 7], outX, outY, 0);
						drawn = true;
					}
				}
			}
		}
		else
		{
			Image image = getModuleImage(module, currentPalette);
			if (image != null)
			{
				if (GameLib.effectsOn && (GameLib.effectMask & 0xf7e0) != 0
						&& drawWithEffect(gfx, null, image, outX, outY, outWidth, outHeight, transform))
				{
					drawn = true;
				}
				else if (transform == 0)
				{
					gfx.drawImage(image, outX, outY, 0);
					drawn = true;
				}
				else if (0 != 0)
				{
					gfx.drawImage(Image.createImage(image, 0, 0, outWidth, outHeight, transformMap[transform & 7]),
							outX, outY, 0);
					drawn = true;
				}
				else
				{
					gfx.drawRegion(image, 0, 0, outWidth, outHeight, transformMap[transform & 7], outX, outY, 0);
					drawn = true;
				}
			}
			else
			{
				int[] rgb = getModuleRGB(module, currentPalette);
				if (rgb != null)
				{
					if (!GameLib.effectsOn || (GameLib.effectMask & 0xf7e0) == 0
							|| !drawWithEffect(gfx, rgb, null, outX, outY, outWidth, outHeight, transform))
					{
						GameLib.drawRGB(gfx, rgb, 0, outWidth, outX, outY, outWidth, outHeight, !opaqueModules, true,
								transform, -1, true);
					}
					drawn = true;
				}
			}
		}
		return drawn;
	}

	/**
	 * Returns false only when not exactly one source is given. A null effect result still returns
	 * true, so the caller skips normal drawing.
	 */
	boolean drawWithEffect(Graphics gfx, int[] rgb, Image image, int x, int y, int width, int height, int transform)
	{
		int[] result;
		if (rgb != null && image == null)
		{
			result = GameLib.applyEffectRGB(gfx, rgb, x, y, width, height, transform, drawAlpha, drawBlend);
		}
		else
		{
			// exactly one source is expected
			if (image == null || rgb != null)
			{
				return false;
			}
			result = GameLib.applyEffectImage(gfx, image, x, y, width, height, transform, drawAlpha, drawBlend);
		}
		if (result != null)
		{
			GameLib.drawRGB(gfx, result, 0, GameLib.effectWidth, x, y, GameLib.effectWidth, GameLib.effectHeight,
					GameLib.effectAlpha, true, 0, -1, false);
		}
		return true;
	}

	/**
	 * A marker is a frame module of type 5 without flag 0x10; markerId -1 matches all. Mode bit 0
	 * selects 2 values per marker (x, y) or 4 (x, y, id, index); modes 2 and 3 prefix the count.
	 * Returns null when none are found.
	 */
	public int[] getModuleMarkers(int frame, int[] buffer, int mode, int markerId)
	{
		int[] result;
		if (1 != 0 && 0 == 0)
		{
			int count = countModuleMarkers(frame, markerId);
			if (count > 0)
			{
				// two or four values per marker, plus the count in front for modes above 1
				int size = (count << (mode & 1) + 1) + (mode > 1 ? 1 : 0);
				if (buffer != null && buffer.length >= size)
				{
					result = buffer;
				}
				else
				{
					// A short or null buffer is replaced, so callers must use the returned array.
					result = new int[size];
				}
				int fmoduleCount = getFModuleCount(frame);
				int pos;
				if (mode > 1)
				{
					result[0] = count;
					pos = 1;
					// After the count is written, mode is reduced to 0 or 1 for the loop.
					mode -= 2;
				}
				else
				{
					pos = 0;
				}
				for (int fmodule = 0; fmodule < fmoduleCount; fmodule++)
				{
					int moduleId;
					int moduleFlags;
					if (0 != 0)
					{
						int index = frameFirstModule[frame] + fmodule << 2;
						moduleFlags = fmoduleData[index + 3] & 0xff;
						moduleId = fmoduleData[index] & 0xff;
					}
					else
					{
						// Frame modules of a frame are contiguous from frameFirstModule[frame].
						// Ids are read as unsigned bytes, 0 to 255.
						int index = frameFirstModule[frame] + fmodule;
						moduleFlags = fmoduleFlags[index] & 0xff;
						if (0 == 0 && (0 == 0 || (flags & 0x100000) == 0))
						{
							moduleId = fmoduleIdsByte[index] & 0xff;
						}
						else
						{
							moduleId = fmoduleIdsShort[index];
						}
					}
					if (0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x100000) == 0))
					{
						moduleId |= (moduleFlags & 0xc0) << 2;
					}
					if ((moduleFlags & 0x10) == 0 && getModuleType(moduleId) == 5
							&& (markerId == -1 || markerId == (1 != 0 ? moduleId : -1)))
					{
						result[pos] = getFModuleX(frame, fmodule);
						result[pos + 1] = getFModuleY(frame, fmodule);
						if (mode == 0)
						{
							pos += 2;
						}
						else
						{
							if (1 == 0)
							{
								moduleId = -1;
							}
							result[pos + 2] = moduleId;
							result[pos + 3] = fmodule;
							pos += 4;
						}
					}
				}
			}
			else
			{
				result = null;
			}
		}
		else if (buffer == null)
		{
			result = null;
		}
		else
		{
			int fmoduleCount = getFModuleCount(frame);
			int length = buffer.length;
			int found = 0;
			int pos = 0;
			for (int fmodule = 0; fmodule < fmoduleCount && pos < length; fmodule++)
			{
				if (markerId == getFModuleId(frame, fmodule))
				{
					buffer[pos] = getFModuleX(frame, fmodule);
					buffer[pos + 1] = getFModuleY(frame, fmodule);
					pos += 2;
					found++;
				}
			}
			result = found == 0 ? null : buffer;
		}
		return result;
	}
}

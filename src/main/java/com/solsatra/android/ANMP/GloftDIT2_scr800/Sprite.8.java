package com.solsatra.android.ANMP.GloftDIT2_scr800;

/**
 * Holds a sprite's modules, frames built from modules, animations built from frames, palettes and
 * several pixel caches. Frame and animation tables are flat arrays that frameOffsets and
 * animOffsets index into.
 */
public class Sprite
{
	public static int scaleDivY;

	/** Temporary RGB buffer returned by getPaletteIndexFrameRgb */
	static int frameDelays[];
	/**
	 * While this is non-zero, paintFrame skips SpriteRenderer and draws the modules directly.
	 */
	private static int computingBounds;
	/** Renderer options: low 16 bits select the renderer, bit 0x100000 requests the default draw call */
	static int renderOptions;

	/** Flag remapping tables used when flipping / rotating an animation frame */
	static final int flipXMap[];
	static final int flipYMap[];
	static final int rotateMap[];

	public int moduleCount;
	short moduleWidths[];
	short moduleHeights[];
	byte moduleWidthsBytes[];
	byte moduleHeightsBytes[];
	/** Character/Frame mapping fields */
	public short frameOffsets[];
	int flags;
	short shortPalettes[][];
	int palettes[][];
	public int paletteCount;
	int colorCount;
	boolean hasAlpha;
	boolean hasAlpha2;
	byte cModuleMapBytes[];
	byte cModuleMapIndexBytes[];
	short cModuleMapIndexShorts[];
	byte chunkBytesD[];
	/** List of animations */
	public short animOffsets[];
	/** Animation Frame information */
	byte aFrameData[];
	byte aFrameIdBytes[];
	short aFrameIdShorts[];
	byte aFrameTimes[];
	short aFrameXShorts[];
	short aFrameYShorts[];
	byte aFrameXBytes[];
	byte aFrameYBytes[];
	byte aFrameFlags[];
	byte moduleTypes[];
	byte moduleUsage[];
	/** Raw module pixels, per image (palette) and module */
	int cacheInts2[][][];
	/** Palette indices of every module, built by buildPaletteIndexCache */
	byte byteCacheFrames[][];
	/** Cached RGB pixels for every module map */
	int intGrid[][][];
	/** Cached frame images for every module map */
	Frame frameImageCache[][][];
	byte byteGridB[][][];
	/** Palette index cache, per frame */
	byte byteCacheGrid[][];

//-----------------------------------------------------------------------------


/**
	Loads the RAW pixel data of every module from a buffer, for every image (palette).
	@param dataOffset Start position of pixel data.
	@param dataBuffer Buffer containing the RAW image data.
	@return The new end position of the buffer, after the pixel data.
*/
private int LoadData_useRaw(int dataOffset, byte dataBuffer[])
{
	if (0 != (flags & 0x20000000))
	{
		Debug.check(false, "LoadData_useRAW: loading RAW Image data for sprite, SINGLE IMAGE not supported currently!");
	}

	int dataPosition = dataOffset;
	// Both values are stored low byte first
	short pixelFormat = (short)((dataBuffer[dataPosition++] & 0xFF) + ((dataBuffer[dataPosition++] & 0xFF) << 8));
	short moduleFormat = (short)((dataBuffer[dataPosition++] & 0xFF) + ((dataBuffer[dataPosition++] & 0xFF) << 8));

	if (0 != 0)
		Debug.log("LoadData_useRaw: Loading RAW Module Images");

	if (0 != (flags & 0x40000000))
	{
		paletteCount = dataBuffer[dataPosition++];
		if (0 != 0)
			Debug.log("LoadData_useRaw: Loading RAW Module Images with " + paletteCount + " images (aka palettes)");
	}
	else
		paletteCount = 1;

	if (cacheInts2 == null)
	{
		cacheInts2 = new int[paletteCount][][];
	}

	// pixelFormat is read into a short, so 0x8888 compares as -30584 and 0x4444 as 17476. Any
	// other value leaves the alpha flags as they were.
	if (pixelFormat == -30584)
	{
		hasAlpha = true;
		hasAlpha2 = true;
		if (0 != 0)
			Debug.log("LoadData_useRaw: Pixel Format is 8888");
	}
	else if (pixelFormat == -30712)
	{
		hasAlpha = false;
		hasAlpha2 = false;
		if (0 != 0)
			Debug.log("LoadData_useRaw: Pixel Format is 0888");
	}
	else if (pixelFormat == 17476)
	{
		hasAlpha = false;
		hasAlpha2 = false;
		if (0 != 0)
			Debug.log("LoadData_useRaw: Pixel Format is 4444");
	}

	for (int imageIndex = 0; imageIndex < paletteCount; ++imageIndex)
	{
		// Arrays that are already allocated are reused. Only missing entries are created.
		if (cacheInts2[imageIndex] == null)
		{
			cacheInts2[imageIndex] = new int[moduleCount][];
		}
		for (int moduleIndex = 0; moduleIndex < moduleCount; ++moduleIndex)
		{
			// Byte length of this module's pixel data, 32 bits, low byte first. For example, bytes
			// 10 00 00 00 give 16 bytes, which is 4 pixels in 8888.
			int dataLength = 	((dataBuffer[dataPosition++] & 0xFF)) |
				((dataBuffer[dataPosition++] & 0xFF) <<  8) |
				((dataBuffer[dataPosition++] & 0xFF) << 16) |
				((dataBuffer[dataPosition++] & 0xFF) << 24);
			int pixelCount = 0;
			// Sized in bytes, not pixels, so only the first pixelCount entries are filled and the
			// rest stay 0.
			int pixelData[] = new int[dataLength];
			if (pixelFormat == -30584)
			{
				// Four bytes per pixel, in the order A, R, G, B.
				pixelCount = dataLength >> 2;
				for (int j = 0; j < pixelCount; j ++)
				{
					pixelData[j] = 	(( dataBuffer[dataPosition++]         & 0xFF) << 24) +
									(( dataBuffer[dataPosition++]         & 0xFF) << 16) +
									(( dataBuffer[dataPosition++]         & 0xFF) << 8) +
									(( dataBuffer[dataPosition++]         & 0xFF));
					// Magenta is the transparent color key
					if((pixelData[j] & 0xffffff) == 0xff00ff)
						pixelData[j] = 0xff00ff;
				}
			}
			else if (pixelFormat == -30712)
			{
				// Three bytes per pixel. Alpha is forced to opaque by OR-ing 0xFF000000.
				pixelCount = dataLength / 3;
				for (int j = 0; j < pixelCount; j ++)
				{
					pixelData[j] = 	(( dataBuffer[dataPosition++]     & 0xFF) << 16) +
							(( dataBuffer[dataPosition++]     & 0xFF) << 8) +
							( dataBuffer[dataPosition++]     & 0xFF) |
							0xFF000000;
					// A keyed pixel gets alpha 0. That makes the sprite hasAlpha but not
					// hasAlpha2, because only full transparency occurs.
					if((pixelData[j] & 0xffffff) == 0xff00ff){
						pixelData[j] = 0xff00ff;
						hasAlpha = true;
					}
				}
			}
			else if (pixelFormat == 17476)
			{
				pixelCount = dataLength >> 1;
				for (int j = 0; j < pixelCount; j ++)
				{
					// Each 4-bit channel is expanded to 8 bits by repeating the nibble
					int a = (  ( dataBuffer[dataPosition]     & 0xF0 ) | ( ( dataBuffer[dataPosition    ] >> 4 ) & 0x0F ) );
					// Example: the byte 0x3C gives a = 0x33 and r = 0xCC. The masks undo the sign
					// of the Java byte.
					int r = ( ( dataBuffer[dataPosition]     & 0x0F ) << 4 ) | ( dataBuffer[dataPosition    ] & 0x0F );
					int g = (  ( dataBuffer[dataPosition + 1] & 0xF0 ) | ( ( dataBuffer[dataPosition + 1] >> 4 ) & 0x0F ) );
					int b = ( ( dataBuffer[dataPosition + 1] & 0x0F ) << 4 ) | ( dataBuffer[dataPosition + 1] & 0x0F );
					dataPosition += 2;

					pixelData[j] = (a << 24) | (r << 16) | (g << 8) | b;
					if((pixelData[j] & 0xffffff) == 0xff00ff){
						pixelData[j] = 0xff00ff;
						hasAlpha = true;
					}
					// hasAlpha means some pixel is not opaque. hasAlpha2 means some pixel is
					// partly transparent, neither 0x00 nor 0xFF.
					if(a != 0xff){
						hasAlpha = true;
						if(a != 0x00){
							hasAlpha2 = true;
						}
					}
				}
			}
			else
			{
				// For an unknown format, the module keeps a zero-filled array and its pixel bytes
				// are not consumed.
				Debug.log("LoadData_useRaw: Unknown Pixel Format: 0x" + Integer.toHexString(pixelFormat));
			}

			cacheInts2[imageIndex][moduleIndex] = pixelData;
		}
	}
	// Position just after the last module of the last image.
	return dataPosition;
}

//-----------------------------------------------------------------------------


/**
	Get the time of an animation frame.
	@param aId Animation ID.
	@param frameId Frame index inside the animation.
	@return The frame time.
*/
public final int getAnimFrameTime(int aId, int frameId)
{
	// Frame times are unsigned bytes, 0 to 255.
	return 0 != 0 ? aFrameData[(animOffsets[aId] + frameId) * 5 + 1] & 0xFF : aFrameTimes[animOffsets[aId] + frameId] & 0xFF;
}

/**
	Get the module index used by a module of a frame.
	@param aId Frame index.
	@param frameId Index of the module inside the frame.
	@return The module index.
*/
int getFrameImageIndex(int aId, int frameId)
{
	int moduleFlags;
	int moduleIndex;
	if (0 != 0)
	{
		int x20 = (frameOffsets[aId] + frameId) << 2;
		moduleFlags = cModuleMapBytes[x20 + 3] & 0xFF;
		moduleIndex = cModuleMapBytes[x20] & 0xFF;
	}
	else
	{
		// frameOffsets[aId] is the first entry of the frame in the flat module tables. frameId
		// counts from there.
		int index = frameOffsets[aId] + frameId;
		moduleFlags = chunkBytesD[index] & 0xFF;
		if (0 == 0 && (0 == 0 || (flags & 0x100000) == 0))
			moduleIndex = cModuleMapIndexBytes[index] & 0xFF;
		else
			moduleIndex = cModuleMapIndexShorts[index];
	}
	return 0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x100000) == 0) ? moduleIndex | ((moduleFlags & 0xC0) << 2) : moduleIndex;
}
/**
	Get the X offset of a module of a frame.
	@param aId Frame index.
	@param frameId Index of the module inside the frame.
	@return The X offset.
*/
final int getFrameOffsetX(int aId, int frameId)
{
	if (0 != 0)
	{
		int x20 = (frameOffsets[aId] + frameId) << 2;
		return cModuleMapBytes[x20 + 1];
	}
	else
	{
		return getLeftBearing(frameOffsets[aId] + frameId);
	}
}
/**
	Get the Y offset of a module of a frame.
	@param aId Frame index.
	@param frameId Index of the module inside the frame.
	@return The Y offset.
*/
final int getFrameOffsetY(int aId, int frameId)
{
	if (0 != 0)
	{
		int x20 = (frameOffsets[aId] + frameId) << 2;
		return cModuleMapBytes[x20 + 2];
	}
	else
	{
		return getTopBearing(frameOffsets[aId] + frameId);
	}
}
/**
	Get the frame index used by an animation frame.
	@param aId Animation ID.
	@param frameId Frame index inside the animation.
	@return The frame index.
*/
int getFrameFlags(int aId, int frameId)
{
	int ret;
	if (0 != 0)
	{
		int x4 = (animOffsets[aId] + frameId) * 5;
		ret = aFrameData[x4] & 0xFF;
		if (0 != 0)
		{
			x4 += 4;
			ret = ((aFrameData[x4] & 0xC0) << 2) | ret;
		}
	}
	else
	{
		int index = animOffsets[aId] + frameId;
		if (0 == 0 && (0 == 0 || (flags & 0x200000) == 0))
			ret = aFrameIdBytes[index] & 0xFF;
		else
			ret = aFrameIdShorts[index];
		if (0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x200000) == 0))
			ret = ((aFrameFlags[index] & 0xC0) << 2) | ret;
	}
	return ret;
}
/**
	Get the number of markers in a frame. <br>
	@param aId
		Frame index.
	@param markerType
		A non-negative value counts only markers using that module index. <br>
		Use -1 to count all markers.
	@return
		The number of markers.
*/
public int countFrameMarkers(int aId, int markerType)
{
	if (1 != 0)
	{
		if (0 == 0)
		{
			int animFrames = getFrameModuleCount(aId);
			int count = 0;
			for (int f = 0; f < animFrames; ++f)
			{
				int fmi;
				int cpmi;
				if (0 != 0)
				{
					int x20 = (frameOffsets[aId] + f) << 2;
					fmi = cModuleMapBytes[x20 + 3] & 0xFF;
					cpmi = cModuleMapBytes[x20] & 0xFF;
				}
				else
				{
					int index = frameOffsets[aId] + f;
					fmi = chunkBytesD[index] & 0xFF;
					if (0 == 0 && (0 == 0 || (flags & 0x100000) == 0))
						cpmi = cModuleMapIndexBytes[index] & 0xFF;
					else
						cpmi = cModuleMapIndexShorts[index];
				}
				if (0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x100000) == 0))
					cpmi |= (fmi & 0xC0) << 2;
				// Module type 5 marks a marker module
				if ((fmi & 0x10) == 0 && (1 != 0 && moduleTypes != null ? moduleTypes[cpmi] : (byte)0) == 5
						&& (markerType == -1 || markerType == (1 != 0 ? cpmi : -1)))
					++count;
			}
			return count;
		}
		Debug.check(false, "GetNumFrameMarkers: can't set sprite_disableModuleType_Marker if you want to use this functionality");
	}
	return 0;
}
/**
	Build a cache of the palette indices of the specified modules. <br>
	@param modIndexFrom First module.
	@param modIndexTo Last module, or -1 for the last module of the sprite.
*/
void buildPaletteIndexCache(int modIndexFrom, int modIndexTo)
{
	if (0 == 0)
	{
		Debug.check(false, "BuildPaletteIndexCacheImages: you must enable sprite_usePaletteIndexCache to use this.");
	}

	if (modIndexFrom < 0)
	{
		Debug.check(false, "BuildPaletteIndexCacheImages: Module index is " + modIndexFrom + ", it can't be negative!");
	}

	if (moduleCount == 0)
	{
		return;
	}

	// The range is inclusive. With moduleCount 10 and -1, modules 0 to 9 are cached.
	if (modIndexTo == -1)
	{
		modIndexTo = moduleCount - 1;
	}

	if (byteCacheFrames == null)
	{
		byteCacheFrames = new byte[moduleCount][];
	}

	// The caller's current palette is saved here and restored after the loop.
	int oldPaletteI = getCurrentCacheIndex();

	setPalette(0);
	int tempPalette[] = null;
	short tempPalette16[] = null;
	// Temporarily replace palette 0 by an identity palette, so decoding yields the indices
	if (0 != 0)
	{
		tempPalette16 = new short[colorCount];
		System.arraycopy(shortPalettes[0], 0, tempPalette16, 0, colorCount);
		for (int a = colorCount; --a >= 0; )
		{
			shortPalettes[0][a] = (short)(a);
		}
	}
	else
	{
		// Only the first colorCount entries are saved and overwritten. Later entries are left as
		// they are.
		tempPalette = new int[colorCount];
		System.arraycopy(palettes[0], 0, tempPalette, 0, colorCount);
		for (int a = colorCount; --a >= 0; )
		{
			// With palette[a] == a, decoding gives palette indices instead of colors. The byte
			// cast keeps 8 bits, so index 200 is stored as -56 and read back with & 0xFF.
			palettes[0][a] = (a);
		}
	}

	for (int a = modIndexFrom; a <= modIndexTo; ++a)
	{
		// Modules whose type is non-zero, such as markers, get no cache entry.
		if ((0 != 0 && moduleUsage != null && moduleUsage[a] == 0) ||
			(1 != 0 && (1 != 0 && moduleTypes != null ? moduleTypes[a] : (byte)0) != 0))
			continue;
		int theWidth = (1 != 0 ? moduleWidths[a] & 0xFFFF : moduleWidthsBytes[a] & 0xFF);
		int theHeight = (1 != 0 ? moduleHeights[a] & 0xFFFF : moduleHeightsBytes[a] & 0xFF);
		// For example, a 16 x 8 module needs 128 index bytes.
		int theImageSize = theWidth * theHeight;
		// An existing buffer is kept as is. Its size is not compared with the module size again.
		if (byteCacheFrames[a] == null)
			byteCacheFrames[a] = new byte[theImageSize];
		int pg[] = decodeRgb(a);
		byte b[] = byteCacheFrames[a];
		if (0 != 0)
		{
			for (int y = theWidth; --y >= 0;)
			{
				int ay = y;
				for (int x = theHeight; --x >= 0;)
				{
					b[--theImageSize] = (byte)pg[ay];
					ay += theWidth;
				}
			}
		}
		else
		{
			for (int y = theImageSize; --y >= 0;)
			{
				b[y] = (byte)pg[y];
			}
		}
	}

	// setPalette runs before the palette contents are copied back from the saved array.
	setPalette(oldPaletteI);
	if (0 != 0)
		System.arraycopy(tempPalette16, 0, shortPalettes[0], 0, colorCount);
	else
		System.arraycopy(tempPalette, 0, palettes[0], 0, colorCount);
}
/**
	Get the height of a module, or its width when the flags rotate it. <br>
	@param aId
		Module index.
	@param frameId
		Drawing flags.
	@return
		The size.
*/
int getFrameSize(int aId, int frameId)
{
	int size;
	if (0 != 0)
	{
		if (1 != 0)
			size = moduleHeights[aId];
		else
			size = moduleHeightsBytes[aId];
		if (1 != 0)
		{
			if ((frameId & 0x07) > 3)
				size = moduleWidths[aId];
		}
		else if ((frameId & 0x07) > 3)
			size = moduleWidthsBytes[aId];
		if(size < 0)
			size += 255;
		if (0 != 0)
		{
			if ((Debug.debugFlags & 0x2000) != 0)
				size = size * Debug.getScaleY() / 100;
		}
	}
	else
		size = 0;
	return size;
}
/**
	Get the cached RGB pixels of a frame. <br>
	@param moduleId
		Frame index.
	@param moduleMap
		Palette index.
	@return
		The cached pixels, or null if not found.
*/
int[] getCachedFrameRgb(int moduleId, int moduleMap)
{
	// Returns null when either the whole cache or this palette's slot is missing.
	return intGrid != null && intGrid[moduleMap] != null ? intGrid[moduleMap][moduleId] : null;
}
/**
	Get the cached image of a frame, for the current module map. <br>
	@param moduleId
		Frame index.
	@param moduleMap
		Palette index.
	@return
		The cached image, or null if not found.
*/
Frame getCachedFrameImage(int moduleId, int moduleMap)
{
	if (frameImageCache != null && frameImageCache[moduleMap] != null)
	{
		// The map index is stored shifted by one, so map index -1 lands in slot 0.
		int x3 = getMapIndex() + 1;
		if (x3 >= frameImageCache[moduleMap].length)
		{
			Debug.check(false, "GetFrameImage: module map " + (x3 - 1) + " was not loaded the first time that was cached a frame for this sprite");
		}
		return frameImageCache[moduleMap][x3][moduleId];
	}
	else
		return null;
}
final boolean isFrameCached(int moduleId, int moduleMap)
{
    int x3 = getMapIndex() + 1;
    if (frameImageCache != null && frameImageCache[moduleMap] != null && x3 >= frameImageCache[moduleMap].length)
    {
        Debug.check(false, (new StringBuffer()).append("IsFrameCached: module map ").append(x3 - 1).append(" was not loaded the first time that was cached a frame for this sprite").toString());
    }
    // True if any cache holds this frame: image, RGB pixels or byte grid.
    return frameImageCache != null && frameImageCache[moduleMap] != null && frameImageCache[moduleMap][x3][moduleId] != null || intGrid != null && intGrid[moduleMap] != null && intGrid[moduleMap][moduleId] != null || byteGridB != null && byteGridB[moduleMap] != null && byteGridB[moduleMap][moduleId] != null || 0 != 0 && byteCacheGrid != null && byteCacheGrid[moduleId] != null;
}
/**
	Get the RGB pixels of a frame from the palette index cache. <br>
	@param moduleId
		Frame index.
	@param moduleMap
		Palette index.
	@return
		Shared buffer of RGB pixels for the frame.
*/
int[] getPaletteIndexFrameRgb(int moduleId, int moduleMap)
{
	if (moduleId < 0)
		Debug.check(false, "GetPalIndexCachedFrameRGB: frame " + moduleId + " should not be negative.");
	if (moduleMap < 0)
		Debug.check(false, "GetPalIndexCachedFrameRGB: palette index " + moduleMap + " should not be negative.");
	if (0 == 0)
		Debug.check(false, "GetPalIndexCachedFrameRGB: you must enable sprite_usePaletteIndexCache to use this.");

	// byteCacheGrid[moduleId] must have been built before this call.
	byte imageThing[] = byteCacheGrid[moduleId];
	int byteCount = imageThing.length;

	// A single 256-entry buffer is shared by every call. The next call overwrites it, and entries
	// past the frame size keep older values.
	if (frameDelays == null)
		frameDelays = new int[256];
	// Example: a 10 x 12 frame fills entries 0 to 119, which is within the 256 limit.
	if (getGlyphWidth(moduleId) * getGlyphHeight(moduleId) > 256)
		Debug.check(false, "GetPalIndexCachedFrameRGB: Frame WxH > _frame_image_temp.length (" + getGlyphWidth(moduleId) + " x " + getGlyphHeight(moduleId) + " = " + (getGlyphWidth(moduleId) * getGlyphHeight(moduleId)) + " > " + frameDelays.length + ")! Either decrease frame size or increase GLLibConfig.sprite_tmpFrameBufferSize!");
	if (0 != 0)
	{
		while (--byteCount >= 0) {}
	}
	else
	{
		int palette[] = palettes[moduleMap];
		while (--byteCount >= 0)
		{
			// Indices are unsigned, 0 to 255, into the selected palette.
			frameDelays[byteCount] = palette[imageThing[byteCount] & 0xFF];
		}
	}
	return frameDelays;
}

/**
	Update the alpha of the specified palette, using the sprite's alpha flags.
	@param index Index of palette to refresh.
	@param alphaPalette Second palette index.
*/
void refreshPalette(int index, int alphaPalette)
{
	// Applies the alpha flags found while loading to this palette.
	modifyPaletteAlpha(index, alphaPalette, hasAlpha, hasAlpha2);
}

/**
	Copy the alpha of palette index2 to the palette index1. <br>
	The alpha is taken from the red channel of palette index2; transparent and
	fully transparent colors are left unchanged.
	@param index1 Index of palette to modify.
	@param index2 Index of palette from which the alpha is taken.
*/
void modifyPaletteAlphaUsingAltPalette(int index1, int index2)
{
	if (index1 < 0)
	{
		Debug.check(false, "ModifyPaletteAlphaUsingAltPalette: trying to modify palette of negative index!");
	}
	if (index1 >= paletteCount)
	{
		Debug.check(false, "ModifyPaletteAlphaUsingAltPalette: trying to modify palette which is out-of-range: " + index1);
	}

	if (index2 < 0)
	{
		Debug.check(false, "ModifyPaletteAlphaUsingAltPalette: trying to use alpha palette of negative index!");
	}
	if (index2 >= paletteCount)
	{
		Debug.check(false, "ModifyPaletteAlphaUsingAltPalette: trying to use alpha palette which is out-of-range: " + index2);
	}

	// Both flags are set up front, since the copied alpha may be partial.
	hasAlpha = true;
	hasAlpha2 = true;

	if (0 != 0)
	{
		for (int c = 0; c < shortPalettes[index1].length; ++c)
		{
			if ((shortPalettes[index1][c] & 0x0FFF) != 0x0F0F && shortPalettes[index1][c] >> 12 != 0)
			{
				// The red nibble of palette index2 becomes the alpha nibble.
				shortPalettes[index1][c] = (short)((shortPalettes[index1][c] & (0xFFFF >> 4)) | ((shortPalettes[index2][c] & 0x0F00) << 4));
			}
		}
	}
	else
	{
		for (int c = 0; c < palettes[index1].length; ++c)
		{
			// Colors keyed to 0xFF00FF and fully transparent entries keep their alpha. The red of
			// index2 becomes the alpha, so 0xFF804020 in index2 gives alpha 0x80.
			if ((palettes[index1][c] & 0x00FFFFFF) != 0x00FF00FF && palettes[index1][c] >> 24 != 0)
			{
				palettes[index1][c] = palettes[index1][c] & 0x00FFFFFF | ((palettes[index2][c] & 0x00FF0000) << 8);
			}
		}
	}
}


/**
	Draw a frame, through the frame mapping, the sprite renderer or directly.
*/
public final void paintFrame(Canvas2 g, int frame, int x, int y, int visMod, int refPixelX, int refPixelY)
{
	if (0 != 0 && isFrameMappingEnabled(frame))
	{
		int frameMappingConfigId = getFrameMappingConfigId(frame);
		if (hasFrameMappingConfigSprite(frameMappingConfigId))
		{
			Sprite frameMappingConfigSprite = getFrameMappingConfigSprite(frameMappingConfigId);
			int frameMappingPaletteId = getFrameMappingPaletteId(frameMappingConfigId);
			int frameMappingFrameOffset = getFrameMappingFrameOffset(frameMappingConfigId);
			frameMappingConfigSprite.setPalette(frameMappingPaletteId);
			// setPalette changes the mapped sprite's palette and does not restore it. The frame
			// number is shifted by the config's frame offset.
			frameMappingConfigSprite.paintFrame(g, frame + frameMappingFrameOffset, x, y, visMod, refPixelX, refPixelY);
		}
	}
	else if (0 != 0 && renderOptions != 0 && 0 == computingBounds)
		SpriteRenderer.render((renderOptions & 0xFFFF), this, frame, x, y, visMod, refPixelX, refPixelY, 0 != (renderOptions & 0x100000));
	else
	{
		paintFrameModules(g, frame, x, y, visMod, refPixelX, refPixelY);
	}
}

/**
	Draw a frame of an animation. <br>
	@param anim
		Animation to draw.
	@param moduleId
		Frame index inside the animation.
	@param visMod
		Drawing flags (1: flip X, 2: flip Y, 4: rotate).
	@param refPixelX
		X of the reference pixel.
	@param refPixelY
		Y of the reference pixel.
*/
public void paintAnimFrame(Canvas2 g, int anim, int moduleId, int x, int y, int visMod, int refPixelX, int refPixelY)
{
	if (1 != 0)
	{
		int index = animOffsets[anim] + moduleId;
		int frameIndex;
		if (0 == 0 && (0 == 0 || (flags & 0x200000) == 0))
			frameIndex = aFrameIdBytes[index] & 0xFF;
		else
			frameIndex = aFrameIdShorts[index];
		int imageIndex = 0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x200000) == 0) ? frameIndex | ((aFrameFlags[index] & 0xC0) << 2) : frameIndex;
		int offsetX, offsetY;
		if (0 != 0)
			offsetX = aFrameXShorts[index];
		else
			offsetX = aFrameXBytes[index];
		if (0 != 0)
			offsetY = aFrameYShorts[index];
		else
			offsetY = aFrameYBytes[index];
		// Only the low 4 flag bits are kept, and only their low 3 bits go through the remap
		// tables.
		int frameFlags = aFrameFlags[index] & 0x0F;
		if (0 != (visMod & 1))
		{
			// The flip remaps the transform bits and mirrors the offset together. Both must
			// change, or the frame is drawn mirrored at the wrong place.
			frameFlags = (frameFlags & ~7) | flipXMap[frameFlags & 7];
			offsetX = -offsetX;
		}
		if (0 != (visMod & 2))
		{
			frameFlags = (frameFlags & ~7) | flipYMap[frameFlags & 7];
			offsetY = -offsetY;
		}
		// Rotation is applied after the flips. It maps offset (x, y) to (-y, x), so (3, 5) becomes
		// (-5, 3).
		if (0 != (visMod & 4))
		{
			frameFlags = (frameFlags & ~7) | rotateMap[frameFlags & 7];
			int tmp = offsetX;
			offsetX = -offsetY;
			offsetY = tmp;
		}

		if (0 != 0)
		{
			if ((Debug.debugFlags & 0x2000) != 0)
			{
				final int xScale = Debug.getScaleX();
				final int yScale = Debug.getScaleY();
				offsetX = offsetX * xScale / 100;
				offsetY = offsetY * yScale / 100;
			}
		}

		// imageIndex here is a frame index, not a module index.
		paintFrame(g, imageIndex, x + offsetX, y + offsetY, frameFlags, refPixelX, refPixelY);
	}
	else if (0 != 0)
	{
		int index = (animOffsets[anim] + moduleId) * 5;
		int frameIndex = aFrameData[index] & 0xFF;
		int imageIndex = 0 != 0 ? frameIndex | ((aFrameData[index + 4] & 0xC0) << 2) : frameIndex;
		int offsetX, offsetY;
		if (0 == 0 && 1 != 0)
		{
			if (0 != (visMod & 1))
				offsetX = aFrameData[index + 2] + refPixelX;
			else
				offsetX = refPixelX - aFrameData[index + 2];
			if (0 != (visMod & 2))
				offsetY = aFrameData[index + 3] + refPixelY;
			else
				offsetY = refPixelY - aFrameData[index + 3];
		}
		else
		{
			offsetX = refPixelX - aFrameData[index + 2];
			offsetY = refPixelY - aFrameData[index + 3];
		}

		// XOR combines the caller's flip bits with the frame's own flags, so two flips cancel out.
		paintFrame(g, imageIndex, x - offsetX, y - offsetY, visMod ^ aFrameData[index + 4] & 0x0F, offsetX, offsetY);
	}
	else
	{
		int index = animOffsets[anim] + moduleId;
		int frameIndex;
		if (0 == 0 && (0 == 0 || (flags & 0x200000) == 0))
			frameIndex = aFrameIdBytes[index] & 0xFF;
		else
			frameIndex = aFrameIdShorts[index];
		int imageIndex = 0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x200000) == 0) ? frameIndex | ((aFrameFlags[index] & 0xC0) << 2) : frameIndex;
		int offsetX, offsetY;
		if (0 == 0 && 1 != 0)
		{
			// With ref 0 and a stored offset of 4, the unflipped offset is -4 and the frame is
			// drawn at x + 4. Flipped, the offset is 4 and it is drawn at x - 4.
			if (0 != (visMod & 1))
				offsetX = (0 != 0 ? aFrameXShorts[index] : (short)aFrameXBytes[index]) + refPixelX;
			else
				offsetX = refPixelX - (0 != 0 ? aFrameXShorts[index] : (short)aFrameXBytes[index]);
			if (0 != (visMod & 2))
				offsetY = (0 != 0 ? aFrameYShorts[index] : (short)aFrameYBytes[index]) + refPixelY;
			else
				offsetY = refPixelY - (0 != 0 ? aFrameYShorts[index] : (short)aFrameYBytes[index]);
		}
		else
		{
			offsetX = refPixelX - (0 != 0 ? aFrameXShorts[index] : (short)aFrameXBytes[index]);
			offsetY = refPixelY - (0 != 0 ? aFrameYShorts[index] : (short)aFrameYBytes[index]);
		}
		paintFrame(g, imageIndex, x - offsetX, y - offsetY, visMod ^ aFrameFlags[index] & 0x0F, offsetX, offsetY);
	}
}

/**
	Draw a string using the sprite font.
	@param str String to draw.
	@param x X position.
	@param y Y position.
	@param anchor Anchor of the string.
*/
public void drawString(Canvas2 g, String str, int x, int y, int anchor)
{
	// Draws with drawBackground set to true.
	drawString(g, str, x, y, anchor, true);
}

/**
	Draw a string using the sprite font.
	@param drawBackground Option passed on to the full drawString.
*/
public void drawString(Canvas2 g, String str, int x, int y, int anchor, boolean drawBackground)
{
	drawString(g, str, null, x, y, anchor, drawBackground, true);
}
}

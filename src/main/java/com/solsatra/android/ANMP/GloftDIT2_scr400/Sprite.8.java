package com.solsatra.android.ANMP.GloftDIT2_scr400;

/**
 * Holds a sprite's frame and module tables, palettes, image caches and char map, and paints a
 * frame as a sequence of modules.
 */
public class Sprite
{
	static int clipMask;
	static int cachedModuleKey;
	private static int operationMode;

	// transform remapping tables for flip X, flip Y and rotation
	static final int[] flipXTable;
	static final int[] flipYTable;
	static final int[] rotateTable;

	static int[] boundsScratch;

	private BitmapFont bitmapFont;
	private int currentLayer;

	// Char Map
	short[][] charMap2;
	short charMapShortBuckets;
	int[][] charMapInt;
	int charMapIntBuckets;

	public short[] frameOffsets;
	byte[] frameIndices;
	short[] frameRectShorts;
	byte[] edgeBytes;
	byte[] moduleIndexBytes;
	short[] moduleIndexShorts;
	byte[] moduleFlags;
	short[] moduleShortsF;
	short[] moduleShortsG;
	byte[] moduleBytesF;
	byte[] moduleBytesG;
	int[] moduleIntsA;

	// color palette
	short[][] shortPalettes;
	int[][] intPalettes;

	public int paletteCount;
	int currentPalette;
	boolean hasAlpha;
	boolean blendEnabled;
	int cacheFlags;
	byte[] frameBytesC;
	short[] animDataA;
	short[] animDataB;
	byte[] animDataByteA;
	byte[] animDataByteB;

	// module remapping tables, selected by activeFrame
	short[][] frameCache;
	private int activeFrame;
	int flags;

	// cache image data
	short[][][] cacheShortArrays;
	Image[][][] cachedImages;
	int[][][] intCache;
	Image[][] imageCache;
	byte[][] byteRowsB;

	private boolean charMapReady = false;
	byte[] charMap = Sprite.emptyBytes;

	/**
	 * Paints each module of the frame in stored order at (pointX, pointY) with the given
	 * transform, so later modules cover earlier ones.
	 */
	void paintFrames(Canvas2 canvas, int frameID, int pointX, int pointY, int transform, int horizontalPivot, int verticalPivot){
		if (0 != 0){
			int x = getFrameX(frameID) + pointX;
			int y = getFrameY(frameID) + pointY;
			int dst_clip_pos_x = GfxUtil.getClipX(canvas);
			int dst_clip_pos_y = GfxUtil.getClipY(canvas);
			if (!GfxUtil.rectsIntersect(x, y, getFrameWidth(frameID) + x - 1, getFrameHeight(frameID) + y - 1, dst_clip_pos_x, dst_clip_pos_y, GfxUtil.getClipWidth(canvas) + dst_clip_pos_x - 1, GfxUtil.getClipHeight(canvas) + dst_clip_pos_y - 1)){
				return;
			}
		}
		// -1 means the frame was drawn from the cache
		int moduleCount;
		if (0 != 0 && operationMode == 0 && isFrameCached(frameID, currentPalette)){
			if (0 != 0 && (cacheFlags & 2) != 0){
				GfxUtil.log("PaintFrame: Frame is cached but because module masking is enabled it is not being used!");
				moduleCount = getFrameModuleCount(frameID);
			}else if (!drawFrame(canvas, frameID, pointX, pointY, transform)){
				moduleCount = getFrameModuleCount(frameID);
			}else{
				moduleCount = -1;
			}
		}else{
			moduleCount = getFrameModuleCount(frameID);
		}
		// Zero or -1 modules paints nothing, and the key below is then left as it was.
		if (moduleCount > 0){
			if (isExtendedMode()){
				// Reset to the same value before and after the loop so no module key carries over
				// from another frame.
				cachedModuleKey = 268435455;
			}
			if (0 != 0 && (cacheFlags & 2) != 0){
				// mask modules select which of the following modules are painted
				int curVal = 0;
				for (int j = 0; j < moduleCount; j++){
					int memberIndex = getModuleIndex(frameID, j);
					if (getModuleType(memberIndex) == 5 && memberIndex < 32){
						curVal = 1 << memberIndex;
					}else if ((clipMask & curVal) != 0){
						paintModule(canvas, frameID, j, pointX, pointY, transform, horizontalPivot, verticalPivot);
					}
				}
			}else{
				for (int j = 0; j < moduleCount; j++){
					paintModule(canvas, frameID, j, pointX, pointY, transform, horizontalPivot, verticalPivot);
				}
			}
			if (isExtendedMode()){
				cachedModuleKey = 268435455;
			}
		}
	}

	// Draw the Quad within the Frame
	void paintModule(Canvas2 canvas, int frameID, int quadID, int pointX, int pointY, int transform, int horizontalPivot, int verticalPivot){
		int idx;
		int moduleId;
		int flipType;
		if (0 != 0){
			idx = frameOffsets[frameID] + quadID << 2;
			flipType = edgeBytes[idx + 3] & 0xFF;
			moduleId = edgeBytes[idx] & 0xFF;
		}else{
			// One entry per module across all frames; frameOffsets gives each frame's first entry.
			idx = frameOffsets[frameID] + quadID;
			flipType = moduleFlags[idx] & 0xFF;
			if (0 == 0 && (0 == 0 || (flags & 0x100000) == 0)){
				moduleId = moduleIndexBytes[idx] & 0xFF;
			}else{
				moduleId = moduleIndexShorts[idx];
			}
		}
		if (0 != 0 && 0 == 0 && (0 == 0 || (flags & 0x100000) == 0)){
			moduleId |= (flipType & 0xc0) << 2;
		}
		if (0 != 0 && (1 == 0 || (flags & 0x4000) != 0) && (cacheFlags & 0x10) == 0){
			currentPalette = frameBytesC[idx] & 0xFF;
		}
		int currentTransMap;
		if (0 != 0 && 0 != 0){
			currentTransMap = resolveCacheMode(idx);
		}else{
			currentTransMap = 0;
		}
		int mappedId;
		// A negative activeFrame turns the remapping off, and the module's own id is used for its
		// size.
		if (1 != 0 && (0 == 0 || (flipType & 0x10) == 0) && activeFrame >= 0){
			mappedId = frameCache[activeFrame][moduleId];
		}else{
			mappedId = moduleId;
		}
		int sizeX;
		int sizeY;
		if (0 != 0 && (flipType & 0x10) != 0){
			sizeX = 0;
			sizeY = 0;
		}else{
			sizeX = getGlyphX(mappedId);
			sizeY = getGlyphY(mappedId);
		}
		int x_off;
		int y_off;
		if (1 != 0){
			int offY;
			if (0 != 0){
				x_off = edgeBytes[idx + 1];
				idx += 2;
				offY = edgeBytes[idx];
			}else{
				x_off = getModuleTileXRaw(idx);
				offY = getModuleTileYRaw(idx);
			}
			// A rotated module covers height by width, so the sizes swap before any offset is
			// mirrored.
			if ((flipType & 4) != 0){
				int tmp = sizeX;
				sizeX = sizeY;
				sizeY = tmp;
			}
			// Flipping X mirrors the module about the anchor: an offset of 5 with width 10 becomes
			// -15, so it spans -15..-5 instead of 5..15.
			if ((transform & 1) != 0){
				// Only the low 3 bits are remapped; the higher flag bits are kept.
				flipType = flipType & ~7 | flipXTable[flipType & 7];
				x_off = -x_off - sizeX;
			}
			if ((transform & 2) != 0){
				flipType = flipType & ~7 | flipYTable[flipType & 7];
				offY = -offY - sizeY;
			}
			// Rotation runs after both flips and uses the already flipped offsets: the new y is
			// the old x, and the new x is -oldY - sizeY.
			if ((transform & 4) != 0){
				flipType = flipType & ~7 | rotateTable[flipType & 7];
				y_off = x_off;
				x_off = -offY - sizeY;
			}else{
				y_off = offY;
			}
		}else{
			if ((flipType & 4) != 0 && (transform & 3) != 0){
				GfxUtil.log("Warning: Applying FLIP to frame that contains a ROTATED module! This will not work correctly, please enable sprite_useTransMappings to have this work properly!");
			}
			flipType ^= transform;
			if ((flipType & 4) != 0){
				int tmp = sizeX;
				sizeX = sizeY;
				sizeY = tmp;
			}
			if (0 != 0){
				if (0 == 0 && 1 != 0 && (transform & 4) != 0){
					if (0 == 0 && 1 != 0){
						if ((transform & 1) != 0){
							y_off = -(sizeY + edgeBytes[idx + 1]);
						}else{
							y_off = edgeBytes[idx + 1];
						}
						if ((transform & 2) != 0){
							idx += 2;
							x_off = edgeBytes[idx] + sizeX;
						}else{
							idx += 2;
							x_off = -(edgeBytes[idx] + sizeX);
						}
					}else{
						y_off = edgeBytes[idx + 1];
						idx += 2;
						x_off = -(edgeBytes[idx] + sizeX);
					}
				}else if (0 == 0 && 1 != 0){
					if ((transform & 1) != 0){
						x_off = -(sizeX + edgeBytes[idx + 1]);
					}else{
						x_off = edgeBytes[idx + 1];
					}
					if ((transform & 2) != 0){
						idx += 2;
						y_off = -(sizeY + edgeBytes[idx]);
					}else{
						idx += 2;
						y_off = edgeBytes[idx];
					}
				}else{
					x_off = edgeBytes[idx + 1];
					idx += 2;
					y_off = edgeBytes[idx];
				}
			}else if (0 == 0 && 1 != 0 && (transform & 4) != 0){
				if (0 == 0 && 1 != 0){
					if ((transform & 1) != 0){
						y_off = -(sizeY + getModuleTileXRaw(idx));
					}else{
						y_off = getModuleTileXRaw(idx);
					}
					if ((transform & 2) != 0){
						x_off = getModuleTileYRaw(idx) + sizeX;
					}else{
						x_off = -(getModuleTileYRaw(idx) + sizeX);
					}
				}else{
					y_off = getModuleTileXRaw(idx);
					x_off = -(getModuleTileYRaw(idx) + sizeX);
				}
			}else if (0 == 0 && 1 != 0){
				if ((transform & 1) != 0){
					x_off = -(sizeX + getModuleTileXRaw(idx));
				}else{
					x_off = getModuleTileXRaw(idx);
				}
				if ((transform & 2) != 0){
					y_off = -(sizeY + getModuleTileYRaw(idx));
				}else{
					y_off = getModuleTileYRaw(idx);
				}
			}else{
				x_off = getModuleTileXRaw(idx);
				y_off = getModuleTileYRaw(idx);
			}
		}
		if (0 != 0 && GfxUtil.isOptionEnabled(13) && (1 == 0 || operationMode != 1)){
			int scaleX = GfxUtil.getScaleX();
			int scaleY = GfxUtil.getScaleY();
			x_off = x_off * scaleX / 100;
			y_off = y_off * scaleY / 100;
		}
		int final_offset_X = pointX + x_off;
		int final_offset_Y = pointY + y_off;
		if (0 != 0 && (flipType & 0x10) != 0){
			paintFrame(canvas, mappedId, final_offset_X, final_offset_Y, flipType & 0xf, horizontalPivot, verticalPivot);
		}else{
			// Only the low 4 flag bits are passed on as the draw transform.
			paint(canvas, moduleId, final_offset_X, final_offset_Y, flipType & 0xf);
		}
		if (0 != 0 && 0 != 0 && currentTransMap != 0){
			GfxUtil.releaseTransMapping(currentTransMap, false);
		}
	}

	/**
	 * Stores width*height pixels from data1 under [cacheId][dataLen]. data1 must hold at least
	 * width*height ints.
	 */
	public void cacheBitmap(int[] data1, int width, int height, int cacheId, int dataLen)
	{
		int pixLen = width * height;
		// With cache bit 1 clear, the pixels become an Image; otherwise they are kept as a raw int
		// array.
		if (0 == 0 && (1 == 0 || (cacheFlags & 1) == 0))
		{
			boolean hasAlpha = false;
			// Alpha is needed as soon as one pixel is not fully opaque, so the scan stops at the
			// first such pixel.
			for (int i = 0; i < pixLen; i++)
			{
				if ((data1[i] & 0xff000000) != 0xFF000000)
				{
					hasAlpha = true;
					break;
				}
			}

			if (0 != 0)
			{
				imageCache[cacheId][dataLen] = GfxUtil.createImage(transformPixels(data1, height, width, 4, null), height, width, hasAlpha);
			}
			else
			{
				imageCache[cacheId][dataLen] = GfxUtil.createImage(data1, width, height, hasAlpha);
			}
			if (0 != 0 && imageCache[cacheId][dataLen].getHeight() == 1 && imageCache[cacheId][dataLen].getWidth() == 1)
			{
				imageCache[cacheId][dataLen] = null;
			}
			return;
		}

		if (0 == 0 || (flags & 8) == 0)
		{
			// An existing buffer is reused when its length matches; otherwise a new one replaces
			// it.
			if (intCache[cacheId][dataLen] == null || intCache[cacheId][dataLen].length != pixLen)
			{
				intCache[cacheId][dataLen] = new int[pixLen];
			}

			if (0 != 0)
			{
				System.arraycopy(transformPixels(data1, height, width, 4, null), 0, intCache[cacheId][dataLen], 0, pixLen);
			}
			else
			{
				// Copied, so the caller may reuse data1 afterwards.
				System.arraycopy(data1, 0, intCache[cacheId][dataLen], 0, pixLen);
			}
		}
	}

	/**
	 * Once the char map is ready, a negative layer is clamped to 0.
	 */
	final void setCurrentLayer( int layerId )
	{
		if (1 != 0 && charMapReady)
		{
			if ( layerId < 0 )
				currentLayer = 0;
			else
				currentLayer = layerId;
		}
		else
		{
			currentLayer = layerId;
		}
	}

	/**
	 * An index outside 0..paletteCount-1 is ignored and the current palette stays as it was.
	 */
	public void setCurrentPalette( int paletteCode )
	{
		if (paletteCode < paletteCount && paletteCode >= 0)
		{
			currentPalette = paletteCode;

			if (!isPaletteAllocated(paletteCode)) GfxUtil.debugAssert(false, "SetCurrentPalette: palette data is not allocated!");

			if (1 != 0 && charMapReady && bitmapFont != null)
			{
				if (moduleIntsA != null)
				{
					// moduleIntsA holds two ints per palette, fill then outline. Palette 3 reads
					// entries 6 and 7, so the array needs at least 8.
					if (paletteCode * 2 + 1 >= moduleIntsA.length)
					{
						if (0 != 0)
						{
							GfxUtil.log( "ERROR: SetCurrentPalette() set the " + paletteCode + " palette but you only have " + (moduleIntsA.length >> 1) + "palette. Please modify your palette array by SetBitmapFontPalette()" );
						}
					}
					else
					{
						bitmapFont.setCacheTint( currentPalette );
						bitmapFont.setFillColor(moduleIntsA[paletteCode * 2]);
						bitmapFont.setOutlineColor(moduleIntsA[paletteCode * 2 + 1]);
					}
				}
				else if (0 != 0)
				{
					GfxUtil.log( "ERROR: Not call SetBitmapFontPalette() yet (m_aiBitmapFontPal == null)" );
				}
			}
		}
	}

	void deallocatePalette(int num)
	{
		deallocatePalettes(num, paletteCount - 1);
	}

	/**
	 * Asserts 0 <= num < 16. Returns false past paletteCount, and true for every index below it
	 * while flag 0x20000000 is set.
	 */
	boolean isPaletteAllocated(int num)
	{
		if (num < 0) GfxUtil.debugAssert(false, "DeallocatePalette: invalid palette(" + num + ") passed");
		if (num >= 16) GfxUtil.debugAssert(false, "DeallocatePalette: palId(" + num + ") is bigger then MAX_SPRITE_PALETTES. Increase this value in GLLibConfig!");
		if (num >= paletteCount) return false;
		if (1 != 0 && (1 == 0 || (flags & 0x20000000) != 0)) return true;

		if (1 != 0 && charMapReady)
		{
			return moduleIntsA != null;
		}

		if (0 != 0)
		{
			if (shortPalettes != null)
			{
				return shortPalettes[num] != null;
			}
		}
		else if (intPalettes != null)
		{
			return intPalettes[num] != null;
		}
		// With no palette array at all, the palette counts as allocated.
		return true;
	}

	final int getModuleOffsetX(int val)
	{
		return 0 != 0 ? (int) animDataA[val] : (int) animDataByteA[val];
	}

	final int getModuleOffsetY(int val)
	{
		return 0 != 0 ? (int) animDataB[val] : (int) animDataByteB[val];
	}

	final int getModuleTileXRaw(int val)
	{
		return 1 == 0 && (0 == 0 || (flags & 0x400) == 0) ? (int) moduleBytesF[val] : (int) moduleShortsF[val];
	}

	final int getModuleTileYRaw(int val)
	{
		return 1 == 0 && (0 == 0 || (flags & 0x400) == 0) ? (int) moduleBytesG[val] : (int) moduleShortsG[val];
	}

	/**
	 * Frame bounds are stored as 4 entries per frame (x, y, width, height); frame 3 uses entries
	 * 12..15. The byte table is read unless flag 0x400 or cache flag 4 is set.
	 */
	int getFrameWidth(int frameID){
		int w;

		if (1 != 0){
			// Width is read unsigned, 0..255 from bytes or 0..65535 from shorts, while x and y
			// stay signed.
			w = (flags & 0x400) == 0 && (cacheFlags & 4) == 0 ? frameIndices[(frameID << 2) + 2] & 0xFF : frameRectShorts[(frameID << 2) + 2] & 0xFFFF;
		}else{
			measureFrameQuick(boundsScratch, frameID, 0, 0, 0, false);
			w = boundsScratch[2] - boundsScratch[0];
		}

		return w;
	}

	int getFrameHeight(int frameID){
		int h;

		if (1 != 0){
			h = (flags & 0x400) == 0 && (cacheFlags & 4) == 0 ? frameIndices[(frameID << 2) + 3] & 0xFF : frameRectShorts[(frameID << 2) + 3] & 0xFFFF;
		}else{
			measureFrameQuick(boundsScratch, frameID, 0, 0, 0, false);
			h = boundsScratch[3] - boundsScratch[1];
		}

		return h;
	}

	int getFrameX(int frameID){
		int x;

		if (1 != 0){
			x = (flags & 0x400) == 0 && (cacheFlags & 4) == 0 ? (int) frameIndices[(frameID << 2) + 0] : (int) frameRectShorts[(frameID << 2) + 0];
		}else{
			measureFrameQuick(boundsScratch, frameID, 0, 0, 0, false);
			x = boundsScratch[0];
		}

		return x;
	}

	int getFrameY(int frameID){
		int y;

		if (1 != 0){
			y = (flags & 0x400) == 0 && (cacheFlags & 4) == 0 ? (int) frameIndices[(frameID << 2) + 1] : (int) frameRectShorts[(frameID << 2) + 1];
		}else{
			measureFrameQuick(boundsScratch, frameID, 0, 0, 0, false);
			y = boundsScratch[1];
		}

		return y;
	}

	public final int[] renderFrame( int frameIndex )
	{
		return collectFrameModules( frameIndex, (int[]) null, 0, -1);
	}

	/**
	 * A negative or too large id gives false rather than an exception.
	 */
	public final boolean isCached(final int segmentId)
	{
		return segmentId < 0 ? false
				: 0 != 0 ? cachedImages == null ? false : segmentId >= cachedImages.length ? false : cachedImages[segmentId] != null
				: imageCache == null ? false : segmentId >= imageCache.length ? false : imageCache[segmentId] != null;
	}

	/**
	 * Grows the cache table to cacheSize+1 slots and keeps existing slots. Returns -1 when no
	 * cache table exists.
	 */
	int allocateExtraCache(int cacheSize){
		if (cacheSize < 0){
			GfxUtil.debugAssert(false, "AllocateExtraCache: cache id(" + cacheSize + ") must be >= 0.");
		}
		if (0 != 0){
			if (1 != 0 && (cacheFlags & 1) != 0){
				if (cacheShortArrays == null){
					cacheSize = -1;
				}else if (cacheSize >= cacheShortArrays.length){
					short[][][] foo = cacheShortArrays;
					cacheShortArrays = new short[cacheSize+1][][];
					for (int i = foo.length; --i >= 0;)
					{
						cacheShortArrays[i] = foo[i];
					}
				}
			}else if (imageCache == null){
				cacheSize = -1;
			}else if (cacheSize >= imageCache.length){
				Image[][] foo = imageCache;
				imageCache = new Image[cacheSize+1][];
				for (int i = foo.length; --i >= 0;)
				{
					imageCache[i] = foo[i];
				}
			}
		}else if (0 == 0 && (1 == 0 || (cacheFlags & 1) == 0)){
			if (imageCache == null){
				cacheSize = -1;
			}else if (cacheSize >= imageCache.length){
				Image[][] foo = imageCache;
				imageCache = new Image[cacheSize+1][];
				for (int i = foo.length; --i >= 0;)
				{
					imageCache[i] = foo[i];
				}
			}
		}else if (intCache == null){
			cacheSize = -1;
		}else if (cacheSize >= intCache.length){
			int[][][] foo = intCache;
			intCache = new int[cacheSize+1][][];
			for (int i = foo.length; --i >= 0;)
			{
				intCache[i] = foo[i];
			}
		}

		if (cacheSize > -1){
			// paletteCount is raised to cover the id: cacheSize 5 with 3 palettes gives 6.
			if (paletteCount <= cacheSize){
				paletteCount = cacheSize + 1;
			}
			ensureCacheArrays(cacheSize);
		}
		return cacheSize;
	}

	// Maps a character code to its module index through the hashed char map
	int mapChar(int c_val)
	{
		int j = 2;
		if (1 == 0 || !charMapReady)
		{
			if (0 != 0)
			{
				if (charMapInt == null)
				{
					GfxUtil.log("ERROR: _pMapCharInt is null!!! Did you set the Char Map?");
					c_val = 0;
					return c_val;
				}
			}
			else if (charMap2 == null)
			{
				GfxUtil.log("ERROR: _pMapCharShort is null!!! Did you set the Char Map?");
				c_val = 0;
				return c_val;
			}

			if (0 != 0)
			{
				int bucket = c_val % charMapIntBuckets;
				if (charMapInt[bucket][0] == c_val)
				{
					c_val = charMapInt[bucket][1];
				}
				else
				{
					int length = charMapInt[bucket].length;
					for (; j < length && charMapInt[bucket][j] != c_val; j += 2) {}
					if (j >= length)
					{
						if (0 != 0)
						{
							GfxUtil.log("Character not available: char value = " + c_val + " and actual char = '" + (char) c_val + "'");
						}
						c_val = 1;
					}
					else
					{
						c_val = charMapInt[bucket][j + 1];
					}
				}
			}
			else
			{
				// Each bucket holds (code, module) pairs. The first pair is checked directly, then
				// the rest are scanned from index 2 in steps of 2.
				int bucket = c_val % charMapShortBuckets;
				if (charMap2[bucket][0] == c_val)
				{
					c_val = charMap2[bucket][1];
				}
				else
				{
					int length = charMap2[bucket].length;
					for (; j < length && charMap2[bucket][j] != c_val; j += 2) {}
					if (j >= length)
					{
						if (0 != 0)
						{
							GfxUtil.log("Character not available: char value = " + c_val + " and actual char = '" + (char) c_val + "'");
						}
						c_val = 1;
					}
					else
					{
						c_val = charMap2[bucket][j + 1];
					}
				}
			}
		}
		return c_val;
	}

	/**
	 * Takes effect only once the char map is ready. Two ints per palette, so 10 ints give 5
	 * palettes.
	 */
	void setPaletteData( int[] pal )
	{
		if (1 != 0 && charMapReady)
		{
			moduleIntsA = pal;
			paletteCount = moduleIntsA.length >> 1;
		}
	}

	/**
	 * Always returns true. The decoded width, height and alpha are static results of the decode
	 * call, so they must be read right after it.
	 */
	boolean drawPaletteData(Canvas2 canvas, int frameID, int frameX, int frameY, int transform, int horizontalPivot, int verticalPivot){
		int[] pixels = GfxUtil.decodePalettePixels(canvas, byteRowsB[frameID], intPalettes[currentPalette], frameX, frameY, transform, horizontalPivot, verticalPivot, hasAlpha, blendEnabled);
		if (pixels != null)
		{
			GfxUtil.drawRGB(canvas, pixels, 0, GfxUtil.decodedWidth, frameX, frameY, GfxUtil.decodedWidth, GfxUtil.decodedHeight, GfxUtil.decodedProcessAlpha, true, 0, -1, false);
		}
		return true;
	}

	/**
	 * Space always uses the space width; other characters use the bitmap font when ready, else the
	 * width of the mapped glyph.
	 */
	int getCharAdvance(char c_val){
		int w;
		if (c_val == ' '){
			w = getSpaceWidth();
		}else if (1 != 0 && charMapReady){
			w = bitmapFont.getCharWidth(c_val);
		}else if (1 != 0){
			w = getGlyphWidth(mapChar(c_val), 0);
		}else if (charMap != null && c_val > ' ' && c_val < charMap.length){
			int pos = charMap[c_val] & 0xFF;
			int glyphW = getGlyphX(edgeBytes[pos << 2] & 0xFF) & 0xFF;
			w = edgeBytes[(pos << 2) + 1] + glyphW + edgeBytes[1];
		}else{
			w = 0;
		}
		return w;
	}

	/**
	 * Three modes: premultiply scales each entry's alpha by alpha/256; forceFull sets the alpha of
	 * every visible, non-key entry; otherwise every entry gets the new alpha.
	 */
	void modifyPaletteAlpha(int palleteID, int alpha, boolean forceFull, boolean modifyAll_premultiply)
	{
		if (palleteID < 0) GfxUtil.debugAssert(false, "ModifyPaletteAlpha: Trying to modify palette of negative index!");
		if (palleteID >= paletteCount) GfxUtil.debugAssert(false, "ModifyPaletteAlpha: Trying to modify palette which is out-of-range: " + palleteID);

		if (0 != 0)
		{
			if (shortPalettes == null) GfxUtil.debugAssert(false, "ModifyPaletteAlpha: This palette data is null!");

			int length = shortPalettes[palleteID].length;
			if (modifyAll_premultiply)
			{
				for (int i = length - 1; i >= 0; i--)
				{
					int curA = (shortPalettes[palleteID][i] >> 12) & 15;
					shortPalettes[palleteID][i] = (short) (((((curA*alpha) >> 8) & 15) << 12) | (shortPalettes[palleteID][i] & 4095));
				}
			}
			else if (forceFull)
			{
				int dstA = (alpha >> 4) & 15;
				int dstAlpha = dstA << 12;
				for (int i = length - 1; i >= 0; i--)
				{
					if ((shortPalettes[palleteID][i] & 4095) != 3855 && shortPalettes[palleteID][i] >> 12 != 0)
					{
						shortPalettes[palleteID][i] = (short) ((shortPalettes[palleteID][i] & 4095) | dstAlpha);
					}
				}
			}
			else
			{
				int dstA = (alpha >> 4) & 15;
				int dstAlpha = dstA << 12;
				for (int i = length - 1; i >= 0; i--)
				{
					shortPalettes[palleteID][i] = (short) ((intPalettes[palleteID][i] & 16777215) | dstAlpha);
				}
			}
		}
		else
		{
			if (intPalettes == null) GfxUtil.debugAssert(false, "ModifyPaletteAlpha: This palette data is null!");

			int length = intPalettes[palleteID].length;
			if (modifyAll_premultiply)
			{
				for (int i = length - 1; i >= 0; i--)
				{
					// The shift sign-extends, so the mask restores 0..255. Alpha 200 scaled by 128
					// gives 100.
					int curA = (intPalettes[palleteID][i] >> 24) & 255;
					intPalettes[palleteID][i] = (((((curA*alpha) >> 8) & 255) << 24) | (intPalettes[palleteID][i] & 16777215));
				}
			}
			else if (forceFull)
			{
				// Only the low 8 bits of alpha are used.
				int dstAlpha = (alpha & 255) << 24;
				for (int i = length - 1; i >= 0; i--)
				{
					// skip the magenta color key and fully transparent entries
					if ((intPalettes[palleteID][i] & 16777215) != 16711935 && intPalettes[palleteID][i] >> 24 != 0)
					{
						intPalettes[palleteID][i] = ((intPalettes[palleteID][i] & 16777215) | dstAlpha);
					}
				}
			}
			else
			{
				int dstAlpha = (alpha & 255) << 24;
				for (int i = length - 1; i >= 0; i--)
				{
					intPalettes[palleteID][i] = ((intPalettes[palleteID][i] & 16777215) | dstAlpha);
				}
			}
		}
	}
}

/*
 * Holds a sprite's per-module pixel data, per-frame module lists, palettes and several per-palette
 * frame caches, and provides lookups and drawing helpers over them. loadRawData parses packed
 * pixel bytes into intCache2, indexed first by palette and then by module. The frame accessors
 * index flat arrays at animOffsets[frame] or moduleStart[frame] plus an entry index. Palettes in
 * intCache are changed in place: buildPaletteIndexCache swaps palette 0 for an identity table
 * while it decodes, and modifyPaletteAlpha rewrites alpha bytes, so nothing should draw with those
 * palettes while either runs. paintFrameAt combines a parent transform with one module entry's own
 * transform and offset before painting it through paintFrame.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class BitmapFont
{
    /**
     * Shared 256-int buffer that getCachedFrameRgb returns; each call overwrites it, so a caller
     * must use the result before the next call.
     */
    static int[] frameImageTemp;
    private static int boundsPass;
    private static int keyPressedMaskA;
    /**
     * Lookup tables indexed by the low three transform bits (0..7); paintFrameAt uses them to
     * combine a parent flip or rotation with a module entry's own transform.
     */
    static final int[] flipXMap;
    static final int[] flipYMap;
    static final int[] rotateInverseTable;
    /**
     * Start index of each frame's entries in frameModuleIds, frameModuleFlags and
     * frameModuleAltIds; entry i of frame f sits at animOffsets[f]+i.
     */
    public short[] animOffsets;
    byte[] frameModuleBytes;
    byte[] frameModuleIds;
    short[] frameIds;
    byte[] frameModuleAltIds;
    byte[] frameModuleFlags;
    int flags;
    short[][] palettes16;
    int[][] intCache;
    public int moduleCount;
    short[] flippedOffsetsX16;
    short[] modulePosB;
    byte[] flippedOffsetsX8;
    byte[] offsetsX8;
    /**
     * Start index of each frame's entries in moduleFlags and moduleIds8, used the same way as
     * animOffsets.
     */
    public short[] moduleStart;
    byte[] moduleData2;
    byte[] moduleIds8;
    short[] charModules16;
    byte[] moduleFlags;
    byte[][] paletteIndexImages;
    int[][][] rgbFrameCache;
    FrameImage[][][] imageCache;
    byte[][][] byteFrameCache;
    byte[][] paletteIndexFrameCache;
    byte[] frameEnabled;
    public int paletteCount;
    int colorCount;
    boolean hasAlpha;
    boolean hasPartialAlpha;
    int cacheFlags;
    /**
     * Decoded ARGB pixels per [palette][module], filled by loadRawData.
     */
    int[][][] intCache2;
    
    /**
     * The parameter module is a byte cursor into aData, not a module index, and the return value
     * is the cursor just past the data read. After the format word and the skipped word, an
     * optional palette-count byte follows when flag 0x40000000 is set; then, for every palette and
     * every module, there is a 4-byte little-endian byte length followed by the pixel bytes.
     */
    private int loadRawData(int module, byte[] aData)
    {
        if((flags&0x20000000)!=0)
			Debug.assertTrue(false, "LoadData_useRAW: loading RAW Image data for sprite, SINGLE IMAGE not supported currently!");
		short width,height;
		// the first value is the pixel format, the second one is read but not used
		width = (short)((aData[module++] & 0xFF) + ((aData[module++] & 0xFF)<<8));
		height = (short)((aData[module++] & 0xFF) + ((aData[module++] & 0xFF)<<8));
        
        boolean debug = false;
		if(debug)
			Debug.log("LoadData_useRaw: Loading RAW Module Images");
		
		if((flags & 0x40000000)!=0)
		{
			paletteCount = aData[module++];
			if(debug)
				Debug.log("LoadData_useRaw: Loading RAW Module Images with "+paletteCount+" images (aka palettes)");
		}
		else
			paletteCount = 1;

		// An existing intCache2 is kept and only its null slots are allocated, so a second load
		// refills the same arrays.
		if(intCache2==null)
			intCache2 = new int[paletteCount][][];
		
		// The format sets the starting alpha flags. 8888 data is assumed to carry alpha; the other
		// formats start false and are raised pixel by pixel below. An unknown format leaves both
		// flags as they were.
		if(width==(short)0x8888)
		{
			hasAlpha = hasPartialAlpha = true;
			if(debug)
				Debug.log("LoadData_useRaw: Pixel Format is 8888");
		}
		else
			if(width==(short)0x8808)
			{
				hasAlpha = hasPartialAlpha = false;
				if(debug)
					Debug.log("LoadData_useRaw: Pixel Format is 0888");
			}
			else
				if(width==(short)0x4444)
				{
					hasAlpha = hasPartialAlpha = false;
					if(debug)
						Debug.log("LoadData_useRaw: Pixel Format is 4444");
				}
		
		int bufferSize = 0;
		for(int i=0; i<paletteCount; i++)
		{
			if(intCache2[i]==null)
				intCache2[i] = new int[moduleCount][];
			for(int j=0; j<moduleCount; j++)
			{
				// The length is counted in bytes; the pixel count is this length divided by the
				// bytes per pixel of the format.
				bufferSize = (aData[module++] & 0xFF) + ((aData[module++] & 0xFF)<<8) + ((aData[module++] & 0xFF)<<16) + ((aData[module++] & 0xFF)<<24);
				int[] tmp = new int[bufferSize];
				if(width==(short)0x8888)
				{
					for(int k=0, q=bufferSize>>2; k<q; k++)
					{
						// 8888 bytes are stored in A, R, G, B order.
						tmp[k] = ((aData[module++] & 0xFF)<<24) + ((aData[module++] & 0xFF)<<16) + ((aData[module++] & 0xFF)<<8) + (aData[module++] & 0xFF);
						// A pixel whose color is 0xFF00FF keeps that color with alpha cleared to
						// zero, so it draws as transparent.
						if((tmp[k]&0xFFFFFF)==0xFF00FF)
							tmp[k] = 0xFF00FF;
					}
				}
				else
					if(width==(short)0x8808)
					{
						for(int k=0, q=bufferSize/3; k<q; k++)
						{
							// 0888 pixels get full alpha added; only the 0xFF00FF key color below
							// becomes transparent.
							tmp[k] = 0xff000000 + ((aData[module++] & 0xFF)<<16) +	((aData[module++] & 0xFF)<<8) + (aData[module++] & 0xFF);
							if((tmp[k]&0xFFFFFF)==0xFF00FF)
							{
								tmp[k] = 0xFF00FF;
								hasAlpha = true;
							}
						}
					}
					else
						if(width==(short)0x4444)
						{
							for(int k=0, q=bufferSize>>1; k<q; k++)
							{
								// each 4-bit channel is widened to 8 bits by repeating it
								int tmAux2 = (aData[module] & 0xF0) | ((aData[module]>>4) & 0xF);
								int R = ((aData[module] & 0xF) << 4) | (aData[module] & 0xF);
								int G = (aData[module+1] & 0xF0) | ((aData[module+1]>>4) & 0xF);
								int B = ((aData[module+1] & 0xF) << 4) | (aData[module+1] & 0xF);
								module += 2;
								// Example: bytes 0xF3,0x6C give alpha 0xFF, R 0x33, G 0x66 and B
								// 0xCC, so the pixel is 0xFF3366CC.
								tmp[k] = R<<16 | tmAux2<<24 | G<<8 | B;
								
								if((tmp[k]&0xFFFFFF)==0xFF00FF)
								{
									tmp[k] = 0xFF00FF;
									hasAlpha = true;
								}
								
								// Any alpha below 0xFF marks the sprite as having alpha; only
								// values strictly between 0 and 0xFF also mark it as having
								// partial alpha.
								if(tmAux2!=0xFF)
								{
									hasAlpha = true;
									if(tmAux2!=0)
										hasPartialAlpha = true;
								}
							}
						}
						else
							Debug.log("LoadData_useRaw: Unknown Pixel Format: 0x" + Integer.toHexString(width));
				
				intCache2[i][j] = tmp;
			}
		}
		
		return module;
    }
    
    /**
     * Returns the frameModuleAltIds entry for the index-th module of the frame as an unsigned
     * value from 0 to 255.
     */
    public final int getModuleId(int frame, int index)
	{
        if(false)
		{
			return frameModuleBytes[ (animOffsets[frame]+index)*5 + 1] & 0xFF;
		}
        else
		{
			return frameModuleAltIds[ animOffsets[frame]+index ] & 0xFF;
		}
	}
    
    /**
     * The taken branch returns moduleIds8 at moduleStart[frame]+index as an unsigned value from 0
     * to 255.
     */
    int getModuleIndex(int frame, int index)
	{
		int id, type=0;
		if(true)
		{
			int pos = moduleStart[frame]+index;
			type = moduleFlags[pos] & 0xFF;
			if(false && ((flags & 0x100000)!=0))
				id = charModules16[pos];
			else
				id = moduleIds8[pos] & 0xFF;
		}
		else
		{
			int pos = (moduleStart[frame]+index) << 2;
			type = moduleData2[pos+3] & 0xFF;
			id = moduleData2[pos] & 0xFF;
		}
		if(false && ((flags & 0x100000)!=0))
			id |= (type & 0xC0) << 2;
		return id;
	}
    
    /**
     * Delegates to getFlagsA with the flat entry position moduleStart[frame]+index; getModuleAttrB
     * does the same with getFlagsB.
     */
    final int getModuleAttrA(int frame, int index)
	{
		int a;
		if(true)
			a = getFlagsA(moduleStart[frame]+index);
		else
		{
			int pos = (moduleStart[frame]+index) << 2;
			a = moduleData2[pos+1];
		}
		
		return a;
	}
    
    final int getModuleAttrB(int frame, int index)
	{
		int a;
		if(true)
			a = getFlagsB(moduleStart[frame]+index);
		else
		{
			int pos = (moduleStart[frame]+index) << 2;
			a = moduleData2[pos+2];
		}
		
		return a;
	}
    
    /**
     * The taken branch returns frameModuleIds at animOffsets[frame]+index as an unsigned value
     * from 0 to 255.
     */
    int getPixelValue(int frame, int index)
	{
        if(false)
		{
			int base = (animOffsets[frame]+index)*5;
			int id = frameModuleBytes[base]&0xff;
			if(false)
				id |= ((frameModuleBytes[base+4]&0xC0)<<2);
			
			return id;
		}
        else
		{
			int base = animOffsets[frame]+index;
			int id;
			if(false && ((flags & 0x200000)!=0))
				id = frameIds[base];
			else
				id = frameModuleIds[base] & 0xFF;

			if(false && ((flags & 0x200000)!=0))
			{
				int aux = (frameModuleFlags[base]&0xC0)<<2;
				id |= aux;
			}
			return id;
		}
	}
    
    /**
     * Counts the frame's entries whose flag bit 0x10 is clear and whose id gives getKerning 5. A
     * verbose_moduleIndex of -1 counts all of them; any other value counts only entries with that
     * id. Example: three qualifying entries with ids 7, 7 and 9 give 2 for argument 7 and 3 for
     * argument -1.
     */
    public int countFrameMarkers(int frame, int verbose_moduleIndex)
	{
		int cnt = 0;
		if(false)
		{
			Debug.assertTrue(false, "GetNumFrameMarkers: can't set sprite_disableModuleType_Marker if you want to use this functionality");
			return cnt;
		}
		// getCharLimit gives the number of entries scanned, starting at moduleStart[frame].
		int ulim = getCharLimit(frame);
        for(int i=0; i<ulim; ++i)
		{
			int flag;
			int val;
			if(true)
			{
                flag = moduleFlags[moduleStart[frame]+i] & 0xFF;
                if(false && ((flags & 0x100000)!=0))
                    val = charModules16[moduleStart[frame]+i];
                else
                    val = moduleIds8[moduleStart[frame]+i] & 0xFF;
			}
			else
			{
				int pos = (moduleStart[frame]+i)<<2;
				flag = moduleData2[pos+3] & 0xFF;
				val = moduleData2[pos] &0xFF;
			}
			if(false && ((flags & 0x100000)!=0))
				val |= ((flag&0xC0)<<2);
			
			// visible modules of the marker type, optionally only those with the given id
			if( (flag & 0x10)==0 && getKerning(val)==5 )
			{
				if((verbose_moduleIndex==-1) || (verbose_moduleIndex==(true ? val : -1)))
					++cnt;
			}
		}
		return cnt;
	}
    
    /**
     * Fills paletteIndexImages with one byte per pixel for modules module through lastModule. Each
     * module is decoded while palette 0 maps every index to itself, so the decoded ints are the
     * palette indices themselves.
     */
    void buildPaletteIndexCache(int module, int lastModule)
	{
		if(true)
			Debug.assertTrue(false, "BuildPaletteIndexCacheImages: you must enable sprite_usePaletteIndexCache to use this.");
		if(module<0)
			Debug.assertTrue(false, "BuildPaletteIndexCacheImages: Module index is " + module + ", it can't be negative!");
		if(moduleCount!=0)
		{
			// A lastModule of -1 means up to the last module.
			if(lastModule==-1)
				lastModule = moduleCount-1;
			if(paletteIndexImages==null)
				paletteIndexImages = new byte[moduleCount][];
				
			// The value from getCurrentFrame is saved, palette 0 is selected for decoding, and the
			// saved value is passed back to setCurrentPalette after the loop.
			int pm = getCurrentFrame();
			setCurrentPalette(0);
			
			// palette 0 is temporarily replaced by an identity palette so that decoded pixels are palette indices
			int [] old1;
			short[] old2;
			if(false)
			{
				old2 = new short[colorCount];
				short[] palette = palettes16[0];
				System.arraycopy(palette, 0, old2, 0, colorCount);
				for(int c=colorCount; --c>=0;)
					palette[c] = (short)c;
				old1 = null;
			}
			else
			{
				// The original colors are copied aside before the identity table overwrites them.
				// If decodeImageInt throws, nothing restores them, and palette 0 stays an identity
				// table.
				old1 = new int[colorCount];
				int[] palette = intCache[0];
				System.arraycopy(palette, 0, old1, 0, colorCount);
				for(int c=colorCount; --c>=0;)
					palette[c] = c;
				old2 = null;
			}
			
			for(;module<=lastModule;module++)
			{	
				if(false && frameEnabled!=null && frameEnabled[module]==0)
					continue;
				// Only modules for which getKerning returns 0 are converted; the rest keep a null
				// or previous buffer.
				if(getKerning(module)!=0)
					continue;
				int w = getTexU(module);
				int h = getHeight2(module);
				int s = w*h;
				
				// A buffer that already exists is reused, so it must still match
				// getTexU(module)*getHeight2(module).
				if(paletteIndexImages[module]==null)
					paletteIndexImages[module] = new byte[s];
				
				int[] src = decodeImageInt(module);
				byte pal[] = paletteIndexImages[module];
				if(false)
				{
					for(int i=w; --i>=0;)
						for(int j=i,h2=h; --h2>=0;)
						{
							pal[--s] = (byte)src[j];
							j += w;
						}
				}
				else
				{
					// The cast keeps the low 8 bits, which holds the index only for palettes of at
					// most 256 colors.
					for(int i=s; --i>=0;)
						pal[i] = (byte)src[i];
				}
			}
			// Restoring the selection and then palette 0 must come after the whole loop, because
			// every decode above relies on the identity table.
			setCurrentPalette(pm);
			
			if(false)
				System.arraycopy(old2, 0, palettes16[0], 0, colorCount);
			else
				System.arraycopy(old1, 0, intCache[0], 0, colorCount);
		}
	}

    
    /**
     * Returns 0 for every frame and transform value.
     */
    int getFrameOffsetX(int frameIndex, int br)
	{
		if(true)
			return 0;
		int ox = true ? modulePosB[frameIndex] : offsetsX8[frameIndex];
		if ((br & 7) > 3)
			ox = true ? flippedOffsetsX16[frameIndex] : flippedOffsetsX8[frameIndex];
		if(ox < 0)
			ox += 255;
				
		if (false && Debug.hasFlag(11))
			ox = ox*Debug.getModuleSlotB()/100;
		return ox;
	}
    
    /**
     * Returns null when there is no RGB cache or no cache for palette idx; otherwise returns the
     * frame's entry, which may itself be null.
     */
    int[] getRgbFrame(int frame, int idx)
	{
		if ((rgbFrameCache == null) || (rgbFrameCache[idx] == null))
			return null;
		return rgbFrameCache[idx][frame];
	}
    
    /**
     * The middle index is getFrameIndex()+1, so slot 0 belongs to a getFrameIndex of -1; for
     * example, a value of 2 reads slot 3.
     */
    FrameImage getFrameImage(int frameIndex, int idx)
	{
		if((imageCache != null) && (imageCache[idx] != null))
		{
			int imageCacheArrIdx = getFrameIndex()+1;
            if(imageCacheArrIdx >= imageCache[idx].length)
				Debug.assertTrue(false, "GetFrameImage: module map "+(imageCacheArrIdx-1)+" was not loaded the first time that was cached a frame for this sprite");
			return imageCache[idx][imageCacheArrIdx][frameIndex];
		}
		return null;
	}
    
    /**
     * True when any of the image, RGB or byte caches holds an entry for this frame under palette
     * idx; the image cache uses the same getFrameIndex()+1 slot as getFrameImage.
     */
    final boolean isFrameCached(int frameIndex, int idx)
	{
		int imageCacheArrIdx = getFrameIndex()+1;
		if((imageCache!=null) && (imageCache[idx]!=null) && imageCacheArrIdx>=imageCache[idx].length)
			Debug.assertTrue(false, "IsFrameCached: module map "+(imageCacheArrIdx-1)+" was not loaded the first time that was cached a frame for this sprite");
		if(false && ((cacheFlags&8)!=0))
		{
			return paletteIndexFrameCache != null && paletteIndexFrameCache[frameIndex] != null;
		}
		return (imageCache!=null && imageCache[idx]!=null && imageCache[idx][imageCacheArrIdx][frameIndex]!=null) || 
			   (rgbFrameCache!=null && rgbFrameCache[idx]!=null && rgbFrameCache[idx][frameIndex]!=null) ||
			   (byteFrameCache!=null && byteFrameCache[idx]!=null && byteFrameCache[idx][frameIndex]!=null);
	}
    
    /**
     * Expands the frame's cached palette indices through intCache[idx] into frameImageTemp. The
     * frame can hold at most 256 pixels: 16x16 fits, but 16x17 trips the assertion. Entries past
     * the frame's length keep whatever an earlier call left there.
     */
    int[] getCachedFrameRgb(int frameIndex, int idx)
	{
		if(frameIndex<0)
			Debug.assertTrue(false, "GetPalIndexCachedFrameRGB: frame "+frameIndex+" should not be negative.");
		if(idx<0)
			Debug.assertTrue(false, "GetPalIndexCachedFrameRGB: palette index "+idx+" should not be negative.");
		if(true)
			Debug.assertTrue(false, "GetPalIndexCachedFrameRGB: you must enable sprite_usePaletteIndexCache to use this.");
		byte[] pal = paletteIndexFrameCache[frameIndex];
		int len = pal.length;
		if(frameImageTemp==null)
			frameImageTemp = new int[256];
		if(getFrameWidth(frameIndex)*getFrameHeight(frameIndex) > 256)
			Debug.assertTrue(false, "GetPalIndexCachedFrameRGB: Frame WxH > _frame_image_temp.length ("+getFrameWidth(frameIndex)+" x "+getFrameHeight(frameIndex)+" = "+(getFrameWidth(frameIndex)*getFrameHeight(frameIndex))+" > "+frameImageTemp.length+")! Either decrease frame size or increase GLLibConfig.sprite_tmpFrameBufferSize!");
		int[] argb = frameImageTemp;
		if(false)
		{
			while(--len>=0)
			{
			}
		}
		else
		{
			int[] paletta = intCache[idx];
			// The mask makes the signed byte a palette index from 0 to 255.
			while(--len>=0)
				argb[len] = paletta[pal[len]&0xff];
		}
		return argb;
	}
    
    /**
     * Applies the palette using the alpha flags currently recorded for the sprite.
     */
    void applyPaletteDefault(int idx1, int idx2)
	{
		applyPalette(idx1, idx2, hasAlpha, hasPartialAlpha);
	}
    
    void modifyPaletteAlpha(int idx1, int idx2)
	{
		if(idx1<0)
			Debug.assertTrue(false, "ModifyPaletteAlphaUsingAltPalette: trying to modify palette of negative index!");
		if(idx1>=paletteCount)
			Debug.assertTrue(false, "ModifyPaletteAlphaUsingAltPalette: trying to modify palette which is out-of-range: "+idx1);
		if(idx2<0)
			Debug.assertTrue(false, "ModifyPaletteAlphaUsingAltPalette: trying to use alpha palette of negative index!");
		if(idx2>=paletteCount)
			Debug.assertTrue(false, "ModifyPaletteAlphaUsingAltPalette: trying to use alpha palette which is out-of-range: "+idx2);
		hasAlpha = true;
		hasPartialAlpha = true;
		
		// the alpha of each color is taken from the red channel of the alternate palette
		if(false)
		{
			for(int i=0;i<palettes16[idx1].length;i++)
				if( (palettes16[idx1][i]&0xFFF) != 0xF0F && (palettes16[idx1][i]>>12)!= 0)
				{
					palettes16[idx1][i] &= 0xFFF;
					palettes16[idx1][i] |= ((short) ((palettes16[idx2][i] & 0xF00)<<4));
				}
		}
		else
		{
			// Colors are taken position by position, so palette idx2 must be at least as long as
			// idx1. Example: 0xFF123456 with an alternate color of 0xFF800000 becomes 0x80123456.
			// The key color and colors whose alpha is already zero are left as they are.
			for(int i=0;i<intCache[idx1].length;i++)
				if( (intCache[idx1][i]&0xFFFFFF) != 0xFF00FF && (intCache[idx1][i]>>24)!= 0)
				{
					intCache[idx1][i] &= 0xFFFFFF;
					intCache[idx1][i] |= ((intCache[idx2][i] & 0x00FF0000)<<8);
				}
		}

	}
	
	/**
	 * The taken path always paints through paintFrame2.
	 */
	public final void paintFrame(Graphics g, int frameIndex, int x, int y, int br, int s_x, int s_y)
    {
        if(false && keyPressedMaskA!=0 && boundsPass==0)
            Sprite.paintFrame(keyPressedMaskA&0xffff, this, frameIndex, x, y, br, s_x, s_y, (keyPressedMaskA&0x100000)!=0);
        else
            paintFrame2(g, frameIndex, x, y, br, s_x, s_y);
    }
	
	/**
	 * Paints one module entry of a frame. It reads the entry's frame id, offset and low four
	 * transform bits, then combines them with the caller's transform br.
	 */
	public void paintFrameAt(Graphics g, int frameIndex, int animModuleIndex, int x, int y, int br, int s_x, int s_y)
	{
		if(true)
		{
			int i = animOffsets[frameIndex]+animModuleIndex;
			int frameModule;
			if(false && ((flags & 0x200000)!=0))
				frameModule = frameIds[i];
			else
				frameModule = frameModuleIds[i] & 0xFF;

			if(false && ((flags & 0x200000)!=0))
			{
				int tmp = (frameModuleFlags[i] & 0xC0)<<2;
				frameModule |= tmp;
			}
			int dx = getOffsetX(i);
			int dy = getOffsetY(i);
			int br2 = (frameModuleFlags[i] & 0xF);
			
			// A horizontal flip mirrors dx and maps the entry's low three transform bits through
			// flipXMap, keeping bit 3.
			if ((br & 1) != 0)
			{
				br2 = (br2&~0x7) | flipXMap[br2&0x7];
				dx = -dx;
			}
			if ((br & 2) != 0)
			{
				br2 = (br2&~0x7) | flipYMap[br2&0x7];
				dy = -dy;
			}
			// Rotation runs after both flips and turns the offset a quarter turn, for example
			// (3,5) to (-5,3), so changing the order changes where entries land.
			if ((br & 4) != 0)
			{
				br2 = (br2&~0x7) | rotateInverseTable[br2&0x7];
				int t = dx;
				dx = -dy;
				dy = t;
			}
			
			if (false && Debug.hasFlag(11))
			{
				int val = Debug.getModuleSlotA();
				int val2 = Debug.getModuleSlotB();
				dx = dx*val/100;
				dy = dy*val2/100;
			}
			
			// The entry's id is used as a frame index, so this paints a nested frame at the
			// transformed position.
			paintFrame(g, frameModule, x+dx, y+dy, br2, s_x, s_y);
		}
		else
		{
            if(false)
			{
				int i = (animOffsets[frameIndex]+animModuleIndex)*5;
				int frameModule = frameModuleBytes[i] & 0xFF;
				if(false)
					frameModule |= ((frameModuleBytes[i+4] & 0xC0)<<2);
				
				int dx;
				int dy;
				
				if(true)
				{
					if ((br & 1) != 0)
						dx = s_x + frameModuleBytes[i+2];
					else
						dx = s_x - frameModuleBytes[i+2];
					if ((br & 2) != 0)
						dy = s_y + frameModuleBytes[i+3];
					else
						dy = s_y - frameModuleBytes[i+3];
				}
				else
				{
					dx = s_x - frameModuleBytes[i+2];
					dy = s_y - frameModuleBytes[i+3];
				}
				
				x -= dx;
				y -= dy;
				br ^= (frameModuleBytes[i+4] & 0xF);
				paintFrame(g, frameModule, x, y, br, dx, dy);
			}
			else
			{
				int i = animOffsets[frameIndex]+animModuleIndex;
				int frameModule;
				if(false && ((flags & 0x200000)!=0))
					frameModule = frameIds[i];
				else
					frameModule = frameModuleIds[i] & 0xFF;
				if(false && ((flags & 0x200000)!=0))
				{
					int tmp = (frameModuleFlags[i] & 0xC0)<<2;
					frameModule |= tmp;
				}
				int dx;
				int dy;
				
				if(true)
				{
					if ((br & 1) != 0)
						dx = s_x + getOffsetX(i);
					else
						dx = s_x - getOffsetX(i);
					if ((br & 2) != 0)
						dy=s_y + getOffsetY(i);
					else
						dy = s_y - getOffsetY(i);
				}
				else
				{
					dx = s_x - getOffsetX(i);
					dy = s_y - getOffsetY(i);
				}
				
				x -= dx;
				y -= dy;
				br ^= (frameModuleFlags[i] & 0xF);
				paintFrame(g, frameModule, x, y, br, dx, dy);
			}
		}
	}
    
    /**
     * Draws with align set to true.
     */
    public void drawText(Graphics g, String text, int x, int y, int alignment)
	{
		drawTextAligned(g, text, x, y, alignment, true);
	}
    
    /**
     * Forwards to drawString with null in the third argument and true as the last one.
     */
    public void drawTextAligned(Graphics g, String text, int x, int y, int alignment, boolean align)
	{
		drawString(g, text, null, x, y, alignment, align, true);
	}
}

package com.solsatra.android.ANMP.GloftDIT2_scr400;

/**
 * Sprite data is held in flat tables indexed by per-frame and per-animation start offsets. Decoded
 * module pixels are kept per palette in intCache, and drawn frames are cached per palette.
 */
public class Sprite {
	private static int operationDepth;
	private static int operationMode;
	byte[] frameBytesG;
	byte[] markBits;
	byte[] edgeBytes;
	byte[] frameBytesH;
	byte[] animIds;
	byte[] animWeights;
	byte[] moduleFlags;
	byte[] moduleIndexBytes;
	byte[] glyphXs8;
	byte[] glyphYs8;
	short[] glyphXs;
	short[] glyphYs;
	short[] moduleIndexShorts;
	short[] animTypesShort;
	public short[] frameOffsets; // instanced
	public short[] animOffsets; // instanced
	public int moduleCount; // instanced
	public int paletteCount; // instanced
	short[][] shortPalettes; // instanced
	int[][] intPalettes; // instanced
	int colorCount; // instanced
	int flags; // instanced
	int[][][] intCache; // instanced
	byte[][] byteRows; // instanced
	int[][][] cachedFrameRgb; // instanced
	byte[][] byteRowsB; // instanced
	Image[][][] cachedFrameImages; // instanced
	byte[][][] byteBlocks; // instanced
	boolean hasAlpha; // instanced
	boolean blendEnabled; // instanced
	static final int[] flipXTable;
	static final int[] flipYTable;
	static final int[] rotateTable;
	
	/**
	 * Shared by every Sprite and reused on each call to getPalIndexCachedFrameRgb. A caller must
	 * use the returned array before the next call overwrites it.
	 */
	static int[] frameImageTemp;
	
	private int loadRawImages(int dataOffset, byte[] data) {
		short bitDepth;
		int pos = dataOffset;
		
		if((flags & 0x20000000) != 0) {
			GfxUtil.assertTrue(false,"LoadData_useRAW: loading RAW Image data for sprite, SINGLE IMAGE not supported currently!");
		}
		
		// Java evaluates operands left to right, so the first byte read is the low byte
		// (little-endian). The same holds for the 32-bit size read below.
		bitDepth = (short)((data[pos++] & 0xff)+((data[pos++] & 0xff) << 8));
		short moduleSize = (short)((data[pos++] & 0xff)+((data[pos++] & 0xff) << 8));
	
		if(false) GfxUtil.debugLog("LoadData_useRaw: Loading RAW Module Images");
	
		if ((flags & 0x40000000) != 0) {
			paletteCount = data[pos++];
			
			if(false) GfxUtil.debugLog("LoadData_useRaw: Loading RAW Module Images with " + paletteCount + " images (aka palettes)");
		} else {
			paletteCount = 1;
		}
	
		// An existing cache is reused and its palette rows are filled in place rather than
		// reallocated.
		if(intCache == null) {
			intCache = new int[paletteCount][][];
		}
		
		// bitDepth is a signed short, so 0x8888 and 0x8808 need the (short) cast to match its
		// sign-extended value; 0x4444 fits as a positive short and needs no cast.
		if(bitDepth == (short)0x8888) {	
			hasAlpha = true;
			blendEnabled = true;
			
			if(false) GfxUtil.debugLog("LoadData_useRaw: Pixel Format is 8888");
		} else if(bitDepth == (short)0x8808) {
			hasAlpha = false;
			blendEnabled = false;
			
			if(false) GfxUtil.debugLog("LoadData_useRaw: Pixel Format is 0888");
		} else if(bitDepth == 0x4444) {
			hasAlpha = false;
			blendEnabled = false;
			
			if(false) GfxUtil.debugLog("LoadData_useRaw: Pixel Format is 4444");
		}
			
		for ( int i = 0 ; i < paletteCount ; i++ ) {
			if(intCache[i] == null) {
				intCache[i] = new int[moduleCount][];
			}
			for(int j=0; j < this.moduleCount; j++) {
				// imageSize is a byte count, so pixel counts are imageSize/4 for 8888, imageSize/3
				// for 8808 and imageSize/2 for 4444.
				int imageSize = (data[pos++] & 0xff)+((data[pos++] & 0xff) << 8) + ((data[pos++] & 0xff) << 16) + ((data[pos++] & 0xff) << 24);
				
				int tmpImage[] = new int[imageSize];
				
				if(bitDepth == (short)0x8888) {
					for(int p=0; p < (imageSize >> 2); p++) {
						tmpImage[p] = ((data[pos++] & 0xff) << 24) + ((data[pos++] & 0xff) << 16) + ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
						
						// Magenta pixels become fully transparent (alpha 0) whatever alpha was
						// stored.
						if((tmpImage[p] & 0xffffff) == 0xff00ff) {
							tmpImage[p] = 0xff00ff;
						}
					}
				} else if(bitDepth == (short)0x8808) {
					for(int p=0; p < (imageSize/3); p++) {
						tmpImage[p] = ((data[pos++] & 0xff) << 16) + ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
						// 8808 data carries no alpha, so every pixel is forced opaque.
						tmpImage[p] |= 0xff000000;
						
						if((tmpImage[p] & 0xffffff) == 0xff00ff) {
							tmpImage[p] = 0xff00ff;
							// A magenta pixel makes even an opaque format need transparency.
							hasAlpha = true;
						}
					}			
				} else if(bitDepth == 0x4444) { //ARGB4444
					for(int p=0; p < (imageSize >> 1); p++) {
						// Each 4-bit channel is widened by repeating its nibble. For example, byte
						// 0xF8 gives a1 = 0xFF and a2 = 0x88.
						int a1 = ((data[pos] & 0xf0) | ((data[pos] >> 4) & 0x0f));
						int a2 = ((data[pos] & 0x0f) << 4) | (data[pos] & 0x0f);
						int a3 = ((data[pos+1] & 0xf0) >> 4) | (data[pos+1] & 0xf0);
						int a4 = ((data[pos+1] & 0x0f) << 4) | (data[pos+1] & 0x0f);
						pos += 2;
						
						tmpImage[p] = (a1 << 24) | (a2 << 16) | (a3 << 8) | a4;
						
						if((tmpImage[p] & 0xffffff) == 0xff00ff) {
							tmpImage[p] = 0xff00ff;
							hasAlpha = true;
						}
						
						// Any alpha below 0xFF means transparency. Only a partial alpha (neither 0
						// nor 0xFF) turns on blending.
						if(a1 != 0xff) {
							hasAlpha = true;
							
							if(a1 != 0) {
								blendEnabled = true;
							}
						}
					}				
				} else {
					GfxUtil.debugLog("LoadData_useRaw: Unknown Pixel Format: 0x" + Integer.toHexString(bitDepth));
				}
				
				intCache[i][j] = tmpImage;
			}				
		}
		
		// Returns the offset just past the consumed data, so the caller can keep parsing from
		// there.
		return pos;
	}
	
	public final int getFrameFlags(int index1, int index2) {
		// animOffsets[index1] is the first entry of animation index1, and index2 is the step
		// within it.
		return false ? frameBytesG[(animOffsets[index1] + index2) * 5 + 1] & 0xff : animIds[animOffsets[index1] + index2] & 0xff;
	}
	
	/**
	 * As written only the byte tables are read, so the result stays in 0..255.
	 */
	int getModuleIndex(int index1, int index2) {
		int v1;
		int v2;
		
		if(false) {
			int tmp = frameOffsets[index1]+index2;
			int tmp2 = tmp << 2;
			v1 = edgeBytes[tmp2 + 3] & 0xff;
			v2 = edgeBytes[tmp2] & 0xff;
		} else {
			int tmp = frameOffsets[index1]+index2;
			v1 = moduleFlags[tmp] & 0xff;
			
			if(false || (false && (flags & 0x100000) != 0)) {
				v2 = moduleIndexShorts[tmp];
			} else {
				v2 = moduleIndexBytes[tmp] & 0xff;
			}
		}
		
		return false && (false || (false && (flags & 0x100000) != 0)) ? (v2 |= (v1 & 0xc0) << 2) : v2;
	}
	
	final int getGlyphWidth(int index1, int index2) {
		return false ? edgeBytes[((frameOffsets[index1]+index2 << 2)) + 1] : getModuleTileXRaw(frameOffsets[index1]+index2);
	}
	
	final int getModuleTileY(int index1, int index2) {
		return false ? edgeBytes[((frameOffsets[index1]+index2 << 2)) + 2] : getModuleTileYRaw(frameOffsets[index1]+index2);
	}
	
	int getFramePartIndex(int index1, int index2) {
		int result;
		if(false) {
			result = frameBytesG[5 * (animOffsets[index1] + index2)] & 0xff;
			
			if(false) result |= (frameBytesG[5 * (animOffsets[index1] + index2) + 4] & 0xc0) << 2;
		} else {
			int index = animOffsets[index1] + index2;
			result = (false || (false && (flags & 0x200000) != 0)) ? (animTypesShort)[index] : (frameBytesH[index] & 0xff);
			
			if(false && (false || (false && (flags & 0x200000) != 0))) {
				result |= (animWeights[index] & 0xc0) << 2;
			}
		}

		return result;
	}
	
	public int getNumFrameMarkers(final int nFrameIndex, final int nMarkerType) {
		if (true) {
			if (true) {
				final int nModuleCount = getFrameModuleCount(nFrameIndex);
				int nRetValue = 0;
				for (int i = 0; i < nModuleCount; ++i) {
					int nModuleIndex;
					int nFlags;
					if (false) {
						final int nOffset = (this.frameOffsets[nFrameIndex] + i) << 2;
						nFlags = (this.edgeBytes[nOffset + 3] & 0xFF);
						nModuleIndex = (this.edgeBytes[nOffset] & 0xFF);
					} else {
						final int nOffset = this.frameOffsets[nFrameIndex] + i;

						nFlags = (this.moduleFlags[nOffset] & 0xFF);

						if(false || (false && (flags & 0x100000) != 0)) {
							nModuleIndex = this.moduleIndexShorts[nOffset];
						} else {
							nModuleIndex = (this.moduleIndexBytes[nOffset] & 0xFF);
						}
					}
					
					if(false && (false || (false && (flags & 0x100000) != 0))) {
						nModuleIndex |= (nFlags & 0xC0) << 2;
					}
					
					// Skip hidden parts
					if ((nFlags & 0x10) != 0) {
						continue;
					}
					
					// Skip parts of different type
					int realModuleIndex = (false ? getModuleType(nModuleIndex) : getModuleType(nModuleIndex));
					// Only parts whose module type is 5 are counted.
					if(realModuleIndex != 5) {
						continue;
					}
					
					// This module is suitable for the selected type
					int checkmod = (nMarkerType == -1 ? 1 : ((false ? nModuleIndex : nModuleIndex) == nMarkerType ? 1 : 0));
					
					nRetValue += checkmod;
				}
				return nRetValue;
			}
			GfxUtil.assertTrue(false,"GetNumFrameMarkers: can't set sprite_disableModuleType_Marker if you want to use this functionality");
		}
		return 0;
	}
	
	void buildPaletteIndexCacheImages(int moduleIndex, int lastModule) {
		if(true) {
			GfxUtil.assertTrue(false,"BuildPaletteIndexCacheImages: you must enable sprite_usePaletteIndexCache to use this.");
		}
		
		if(moduleIndex < 0) {
			GfxUtil.assertTrue(false,"BuildPaletteIndexCacheImages: Module index is " + moduleIndex + ", it can't be negative!");
		}
		
		if(moduleCount != 0) {
			// A lastModule of -1 means through the last module.
			int last = lastModule == -1 ? moduleCount - 1 : lastModule;
			
			if(byteRows == null) {
				byteRows = new byte[moduleCount][];
			}
			
			// Palette 0 is selected so getModuleRgb decodes through the identity palette built
			// below. The old selection is restored afterwards.
			int oldPalette = getCurrentPalette();
			setCurrentPalette(0);
			
			// Palette 0 is temporarily replaced by identity values so decoded pixels are palette indices
			int[] savedIntPalette;
			short[] savedShortPalette;
			
			if(false) {
				savedShortPalette = new short[this.colorCount];
				short[] palette = shortPalettes[0];
				System.arraycopy(palette, 0, savedShortPalette, 0, this.colorCount);
				int c = this.colorCount;
				while(--c >= 0) {
					palette[c] = (short)c;
				}
				savedIntPalette = null;
			} else {
				// A copy of palette 0 is kept so its colors can be put back after decoding.
				savedIntPalette = new int[this.colorCount];
				int[] palette = intPalettes[0];
				System.arraycopy(palette, 0, savedIntPalette, 0, this.colorCount);
				int c = this.colorCount;
				while(--c >= 0) {
					palette[c] = c;
				}
				savedShortPalette = null;
			}
			
			for(; moduleIndex <= last; moduleIndex++) {
				if((true || markBits == null || markBits[moduleIndex] != 0) && (false || getModuleType(moduleIndex) == 0)) {
					int width = getModuleWidth(moduleIndex);
					int height = getModuleHeight(moduleIndex);
					int size = width * height;
					
					if(byteRows[moduleIndex] == null) {
						byteRows[moduleIndex] = new byte[size];
					}
					
					int[] pixels = getModuleRgb(moduleIndex);
					byte[] indices = byteRows[moduleIndex];
					
					if(false) {
						int col = width;
						while(--col >= 0) {
							int src = col;
							int row = height;
							while(--row >= 0) {
								size--;
								indices[size] = (byte)pixels[src];
								src += width;
							}
						}
					} else {
						while(--size >= 0) {
							// Each decoded pixel equals its palette index. The byte cast keeps its
							// low 8 bits.
							indices[size] = (byte)pixels[size];
						}
					}
				}
			}
			
			// Both the palette selection and the contents of palette 0 must be restored, or later
			// drawing would show indices instead of colors.
			setCurrentPalette(oldPalette);
			
			if(false) {
				System.arraycopy(savedShortPalette, 0, shortPalettes[0], 0, this.colorCount);
			} else {
				System.arraycopy(savedIntPalette, 0, intPalettes[0], 0, this.colorCount);
			}
		}
	}
	
	int getTransformedModuleWidth(int moduleIndex, int transform) {
		int size;
		
		if(false) {
			if(true) {
				size = glyphXs[moduleIndex];
			} else {
				size = glyphXs8[moduleIndex];
			}
			
			if(true) {
				// Transform values 4..7 have the rotate bit set, so the height is used in place of
				// the width.
				if((transform & 7) > 3) {
					size = glyphYs[moduleIndex];
				}
			} else if((transform & 7) > 3) {
				size = glyphYs8[moduleIndex];
			}
			
			if(size < 0) {
				size += 255;
			}
			
			if(false && GfxUtil.isOptionEnabled(13)) {
				size = size * GfxUtil.getOffsetScaleY() / 100;
			}
		} else {
			size = 0;
		}
		
		return size;
	}
	
	int[] getCachedFrameRgb(int frame, int palette) {
		return cachedFrameRgb != null && cachedFrameRgb[palette] != null ? cachedFrameRgb[palette][frame] : null;
	}
	
	Image getCachedFrameImage(int frame, int palette) {
		Image image;
		
		if(cachedFrameImages != null && cachedFrameImages[palette] != null) {
			// The map index is shifted by one, so a current map of -1 reads slot 0.
			int moduleMap = getCurrentModuleMap() + 1;
			
			if(moduleMap >= cachedFrameImages[palette].length) {
				GfxUtil.assertTrue(false,"GetFrameImage: module map " + (moduleMap - 1) + " was not loaded the first time that was cached a frame for this sprite");
			}
			
			image = cachedFrameImages[palette][moduleMap][frame];
		} else {
			image = null;
		}
		
		return image;
	}
	
	final boolean isFrameCached(int frame, int palette) {
		int moduleMap = getCurrentModuleMap() + 1;
		
		if(cachedFrameImages != null && cachedFrameImages[palette] != null && moduleMap >= cachedFrameImages[palette].length) {
			GfxUtil.assertTrue(false,"IsFrameCached: module map " + (moduleMap - 1) + " was not loaded the first time that was cached a frame for this sprite");
		}
		
		// A frame counts as cached if any of the image, RGB or byte caches holds it for this
		// palette.
		return cachedFrameImages != null && cachedFrameImages[palette] != null && cachedFrameImages[palette][moduleMap][frame] != null
				|| cachedFrameRgb != null && cachedFrameRgb[palette] != null && cachedFrameRgb[palette][frame] != null
				|| byteBlocks != null && byteBlocks[palette] != null && byteBlocks[palette][frame] != null
				|| false && byteRowsB != null && byteRowsB[frame] != null;
	}
	
	int[] getPalIndexCachedFrameRgb(int frame, int palette) {
		if(frame < 0) {
			GfxUtil.assertTrue(false,"GetPalIndexCachedFrameRGB: frame " + frame + " should not be negative.");
		}
		
		if(palette < 0) {
			GfxUtil.assertTrue(false,"GetPalIndexCachedFrameRGB: palette index " + palette + " should not be negative.");
		}
		
		if(true) {
			GfxUtil.assertTrue(false,"GetPalIndexCachedFrameRGB: you must enable sprite_usePaletteIndexCache to use this.");
		}
		
		byte[] indices = byteRowsB[frame];
		int length = indices.length;
		
		if(frameImageTemp == null) {
			frameImageTemp = new int[256];
		}
		
		// The shared buffer holds 256 pixels, so a 16x16 frame fits and anything larger does not.
		if(getFrameWidth(frame) * getFrameHeight(frame) > 256) {
			GfxUtil.assertTrue(false,"GetPalIndexCachedFrameRGB: Frame WxH > _frame_image_temp.length (" + getFrameWidth(frame) + " x " + getFrameHeight(frame) + " = " + getFrameWidth(frame) * getFrameHeight(frame) + " > " + frameImageTemp.length + ")! Either decrease frame size or increase GLLibConfig.sprite_tmpFrameBufferSize!");
		}
		
		if(false) {
			while(--length >= 0) {}
		} else {
			int[] colors = intPalettes[palette];
			while(--length >= 0) {
				// The & 0xff turns signed bytes back into indices 0..255.
				frameImageTemp[length] = colors[indices[length] & 0xff];
			}
		}
		
		return frameImageTemp;
	}
	
	void cacheFrame(int frame, int palette) {
		cacheFrame(frame, palette, hasAlpha, blendEnabled);
	}
	
	void modifyPaletteAlphaUsingAltPalette(int palette, int alphaPalette) {
		if(palette < 0) {
			GfxUtil.assertTrue(false,"ModifyPaletteAlphaUsingAltPalette: trying to modify palette of negative index!");
		}
		
		if(palette >= paletteCount) {
			GfxUtil.assertTrue(false,"ModifyPaletteAlphaUsingAltPalette: trying to modify palette which is out-of-range: " + palette);
		}
		
		if(alphaPalette < 0) {
			GfxUtil.assertTrue(false,"ModifyPaletteAlphaUsingAltPalette: trying to use alpha palette of negative index!");
		}
		
		if(alphaPalette >= paletteCount) {
			GfxUtil.assertTrue(false,"ModifyPaletteAlphaUsingAltPalette: trying to use alpha palette which is out-of-range: " + alphaPalette);
		}
		
		hasAlpha = true;
		blendEnabled = true;
		
		// The alternate palette's red channel supplies the new alpha of each opaque, non-magenta color
		if(false) {
			for(int c = 0; c < shortPalettes[palette].length; c++) {
				if((shortPalettes[palette][c] & 0xfff) != 0xf0f && shortPalettes[palette][c] >> 12 != 0) {
					shortPalettes[palette][c] &= 0xfff;
					shortPalettes[palette][c] |= (short)((shortPalettes[alphaPalette][c] & 0xf00) << 4);
				}
			}
		} else {
			for(int c = 0; c < intPalettes[palette].length; c++) {
				// Magenta key entries and fully transparent entries keep their alpha.
				if((intPalettes[palette][c] & 0xffffff) != 0xff00ff && intPalettes[palette][c] >> 24 != 0) {
					intPalettes[palette][c] &= 0xffffff;
					// For example, entry 0xFF112233 with an alternate entry of 0xFF80xxxx becomes
					// 0x80112233.
					intPalettes[palette][c] |= (intPalettes[alphaPalette][c] & 0xff0000) << 8;
				}
			}
		}
	}
	
	public final void paintFrame(Canvas2 canvas, int frame, int x, int y, int transform, int anchorX, int anchorY) {
		if(false && isLinkedFrame(frame)) {
			int link = getFrameLink(frame);
			
			if(isLinkedSpriteLoaded(link)) {
				Sprite linkedSprite = getLinkedSprite(link);
				int linkedPalette = getLinkedPalette(link);
				int linkedOffset = getLinkedFrameOffset(link);
				linkedSprite.setCurrentPalette(linkedPalette);
				linkedSprite.paintFrame(canvas, frame + linkedOffset, x, y, transform, anchorX, anchorY);
			}
		} else if(false && operationMode != 0 && operationDepth == 0) {
			SpriteEffect.paint(operationMode & 0xffff, this, frame, x, y, transform, anchorX, anchorY, (operationMode & 0x100000) != 0);
		} else {
			// As written, every call reaches drawFrame. The linked-sprite and effect paths never
			// run.
			drawFrame(canvas, frame, x, y, transform, anchorX, anchorY);
		}
	}
	
	public void paintFrameTransformed(Canvas2 canvas, int animIndex, int partIndex, int x, int y, int transform, int anchorX, int anchorY) {
		int type;
		
		// The condition is always true, so only this branch runs.
		if(false == false) {
			int index = animOffsets[animIndex]+partIndex;
			if(false || (false && (flags & 0x200000) != 0)) {
				type = animTypesShort[index];
			} else {
				type = frameBytesH[index] & 0xff;
			}
			
			if(false && (false || (false && (flags & 0x200000) != 0))) {
				type |= (animWeights[index] & 0xc0) << 2;
			}

			int offX = getModuleOffsetX(index);
			int offY = getModuleOffsetY(index);
	
			// The low 4 bits hold the part's own transform. The outer transform is folded into it
			// below.
			int blend = (animWeights[index]) & 0x0f;
			
			// The flips are applied before the rotation. Swapping that order would place rotated
			// parts differently.
			if((transform & 1) != 0) {
				// Only the low 3 bits are remapped. Bit 3 of the part transform is kept.
				blend = (blend & 0xf8)+(flipXTable[blend & 7]);
				offX = -offX;
			}
			
			if((transform & 2) != 0) {
				blend = (blend & 0xf8)+(flipYTable[blend & 7]);
				offY = -offY;
			}
			
			int tmp;
			
			// Rotation maps offset (x, y) to (-y, x). For example, (3, 5) becomes (-5, 3).
			if((transform & 4) != 0) {
				blend = (blend & 0xf8)+(rotateTable[blend & 7]);
				tmp = offY;
				offY = offX;
				offX = -tmp;
			}
			
			if(false) {
				if(GfxUtil.isOptionEnabled(13)) {
					int offXScale = GfxUtil.getOffsetScaleX();
					int offYScale = GfxUtil.getOffsetScaleY();
					offX = (offX * offXScale) / 100;
					offY = (offY * offYScale) / 100;
				}			
			}
			
			// Only the combined part transform is passed on, not the outer transform.
			paintFrame(canvas, type, x+offX, y+offY, blend, anchorX, anchorY);
		} else if(false) {
			int index = 5*(animOffsets[animIndex]+partIndex);
			int viewPortX;
			int viewPortY;
			
			type = frameBytesG[index] & 0xff;
			
			if(false) type |= (frameBytesG[4+index] & 0xc0) << 2;
			
			if(true || false) {
				
				if((transform & 1) != 0) {
					viewPortX = frameBytesG[index+2]+anchorX;
				} else {
					viewPortX = anchorX-frameBytesG[index+2];
				}
				
				if((transform & 2) != 0) {
					viewPortY = frameBytesG[index+3]+anchorY;
				} else {
					viewPortY = anchorY-frameBytesG[index+3];
				}
	
			} else {
				viewPortX = anchorX-frameBytesG[index+2];
				viewPortY = anchorY-frameBytesG[index+3];
			}
			
			paintFrame(canvas, type, x-viewPortX, y-viewPortY, transform ^ (frameBytesG[index+4] & 0x0f), viewPortX, viewPortY);
		} else {
			int index = animOffsets[animIndex]+partIndex;
			
			if(false || (false && (flags & 0x200000) != 0)) {
				type = animTypesShort[index];
			} else {
				type = frameBytesH[index] & 0xff;
			}
			
			if(false && (false || (false && (flags & 0x200000) != 0))) {
				type |= (animWeights[index] & 0xc0) << 2;
			}

			int viewPortX;
			int viewPortY;
			
			if(true || false) {
				if ((transform & 1) != 0) {
					viewPortX = getModuleOffsetX(index) + anchorX;
				} else {
					viewPortX = anchorX - getModuleOffsetX(index);
				}
				
				if ((transform & 2) != 0) {
					viewPortY = getModuleOffsetY(index) + anchorY;
				} else {
					viewPortY = anchorY - getModuleOffsetY(index);
				}
			} else {
				viewPortX = anchorX-getModuleOffsetX(index);
				viewPortY = anchorY-getModuleOffsetY(index);
			}

			paintFrame(canvas, type, x-viewPortX, y-viewPortY, transform ^ (animWeights[index] & 0x0f), viewPortX, viewPortY);					
		}
	}

	public void paintString(final Canvas2 canvas, final String s, final int n, final int n2, final int n3) {
		this.paintString(canvas, s, n, n2, n3, true);
	}

	public void paintString(final Canvas2 canvas, final String s, final int n, final int n2, final int n3, final boolean b) {
		drawText(canvas, s, null, n, n2, n3, b, true);
	}
}

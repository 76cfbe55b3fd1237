package com.solsatra.android.ANMP.GloftDIT2_scr854;

/**
 * Sprite data read from a binary stream, plus a software ARGB line renderer. Every drawLine call
 * is bounded by the static clip rectangle.
 */
public class Sprite {
	public static int clipHeight;
	public static int clipWidth;
	public static int clipX;
	public static int clipY;
	byte[]				advance8;
	short[]				advance16;
	short[]				rectOffsets, rectShorts;
	int					flags, extraFlags;
	private int			lastIndex	= -1;
	public short[]		frameModuleStart;
	byte[]				frameRcBytes;		// contains the 4-bytes frame rect collision data
	byte[]				frameCollRcBytes;	// contains the 4-bytes frame collision rect data (BS_FRAME_COLL_RC)
	byte[]				frameRectBytes;		// contains the 4-bytes frame rect data
	short[]				frameRcShorts;
	short[]				frameCollRcShorts;	// contains 4 shorts for each frame
	byte[]				frameTypes;			// contains the frame type data for frames containing the special frames
	byte[]				frameValues;		// contains the frame values data for frames containing the special frames
	Sprite[]			childSprites;		// contains the sprite for each frame from the frame mapping data
	byte[]				frameMapData;		// contains the 1-byte palette Id for each frame from the frame mapping data
	short[]				frameMapIndex;		// contains the 2-bytes frame offset for each frame from the frame mapping data
	// data used to locate and load the compressed data
	byte[]				compressedData;
	short[]				frameDataShorts;
	int[]				moduleOffsets;

	byte[][]			compressedModules;	// module data kept per frame

	/**
	 * Asserts that each sprite flag bit is backed by the matching GLLibConfig option. The messages
	 * name the bits. Nothing is checked when sprite_useBSpriteFlags is off.
	 */
	private static final void validateSpriteFlags(int flags) {
		if (GLLibConfig.sprite_useBSpriteFlags) {
			if (!GLLibConfig.sprite_useModuleXY && (flags & 0x2) != 0) {
				PackLoader.assertTrue(false, "Sprite Flag Error: Using BS_MODULES_XY but sprite_useModuleXY is FALSE!");
			}
			if (!GLLibConfig.sprite_useModuleWHShort && (flags & 0x10) != 0) {
				PackLoader.assertTrue(false, "Sprite Flag Error: Using BS_MODULES_WH_SHORT but sprite_useModuleWHShort is FALSE!");
			}
			if (!GLLibConfig.sprite_useModuleXYShort && (flags & 0x20) != 0) {
				PackLoader.assertTrue(false, "Sprite Flag Error: Using BS_MODULES_XY_SHORT but sprite_useModuleXYShort is FALSE!");
			}
			if (!GLLibConfig.sprite_useModuleUsageFromSprite && (flags & 0x40) != 0) {
				PackLoader.assertTrue(false, "Sprite Flag Error: Using BS_MODULES_USAGE but sprite_useModuleUsageFromSprite is FALSE!");
			}
			if (!GLLibConfig.sprite_useFMOffShort && !GLLibConfig.sprite_allowFMOffShort && (flags & 0x400) != 0) {
				PackLoader.assertTrue(false,
					"Sprite Flag Error: Using BS_FM_OFF_SHORT but sprite_useFMOffShort and sprite_allowFMOffShort are FALSE! Enable only one of them.");
			}
			if (!GLLibConfig.sprite_useFrameCollRC && (flags & 0x2000) != 0) {
				PackLoader.assertTrue(false, "Sprite Flag Error: Using BS_FRAME_COLL_RC but sprite_useFrameCollRC is FALSE!");
			}
			if (!GLLibConfig.sprite_useFMPalette && (flags & 0x4000) != 0) {
				PackLoader.assertTrue(false, "Sprite Flag Error: Using BS_FM_PALETTE but sprite_useFMPalette is FALSE!");
			}
			if (!GLLibConfig.sprite_useFrameRects && (0x8000 & flags) != 0) {
				PackLoader.assertTrue(false, "Sprite Flag Error: Using BS_FRAME_RECTS but sprite_useFrameRects is FALSE!");
			}
			if (!GLLibConfig.sprite_useAfOffShort && (0x40000 & flags) != 0) {
				PackLoader.assertTrue(false, "Sprite Flag Error: Using BS_AF_OFF_SHORT but sprite_useAfOffShort is FALSE!");
			}
			if (GLLibConfig.sprite_alwaysBsSkipFrameRc && (flags & 0x1000) == 0) {
				PackLoader.assertTrue(false,
					"Sprite Flag Error: sprite_alwaysBsSkipFrameRc is TRUE but this sprite does not have BS_SKIP_FRAME_RC set!");
			}
			if (!GLLibConfig.sprite_allowRAWSprites && (flags & 0x8) != 0) {
				PackLoader.assertTrue(false,
					"Sprite Flag Error: sprite has RAW format but this is not enabled, please set sprite_allowRAWSprites to TRUE");
			}
			if (!GLLibConfig.sprite_forceShortIndexForFModules && !GLLibConfig.sprite_allowShortIndexForFModules && (0x100000 & flags) != 0) {
				PackLoader.assertTrue(false,
					"Sprite Flag Error: sprite has BS_FM_INDEX_SHORT flag set but this is not enabled, please set sprite_forceShortIndexForFModules or sprite_allowShortIndexForFModules to TRUE");
			}
			if (GLLibConfig.sprite_allowShortIndexForFModules && !GLLibConfig.sprite_useBSpriteFlags) {
				PackLoader.assertTrue(false,
					"Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortIndexForFModules! Either enable bsprite flags or use sprite_forceShortIndexForFModules instead.");
			}
			if (!GLLibConfig.sprite_forceShortNumOfFModules && !GLLibConfig.sprite_allowShortNumOfFModules && (flags & 0x800) != 0) {
				PackLoader.assertTrue(false,
					"Sprite Flag Error: sprite has BS_NFM_SHORT flag set but this is not enabled, please set sprite_forceShortNumOfFModules or sprite_allowShortNumOfFModules to TRUE");
			}
			if (GLLibConfig.sprite_allowShortNumOfFModules && !GLLibConfig.sprite_useBSpriteFlags) {
				PackLoader.assertTrue(false,
					"Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortNumOfFModules! Either enable bsprite flags or use sprite_forceShortNumOfFModules instead.");
			}
			if (!GLLibConfig.sprite_forceShortIndexForAFrames && !GLLibConfig.sprite_allowShortIndexForAFrames && (0x200000 & flags) != 0) {
				PackLoader.assertTrue(false,
					"Sprite Flag Error: sprite has BS_AF_INDEX_SHORT flag set but this is not enabled, please set sprite_forceShortIndexForAFrames or sprite_allowShortIndexForAFrames to TRUE");
			}
			if (GLLibConfig.sprite_allowShortIndexForAFrames && !GLLibConfig.sprite_useBSpriteFlags) {
				PackLoader.assertTrue(false,
					"Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortIndexForAFrames! Either enable bsprite flags or use sprite_forceShortIndexForAFrames instead.");
			}
			if (!GLLibConfig.sprite_forceShortNumOfAFrames && !GLLibConfig.sprite_allowShortNumOfAFrames && (0x80000 & flags) != 0) {
				PackLoader.assertTrue(false,
					"Sprite Flag Error: sprite has BS_NAF_SHORT flag set but this is not enabled, please set sprite_forceShortNumOfAFrames or sprite_allowShortNumOfAFrames to TRUE");
			}
			if (GLLibConfig.sprite_allowShortNumOfAFrames && !GLLibConfig.sprite_useBSpriteFlags) {
				PackLoader.assertTrue(false,
					"Sprite Flag Error: configuration does not support bsprite flags but you are using sprite_allowShortNumOfAFrames! Either enable bsprite flags or use sprite_forceShortNumOfAFrames instead.");
			}
			if (!GLLibConfig.sprite_useBSpriteExtraFlags && (0x400000 & flags) != 0) {
				PackLoader.assertTrue(false, "Sprite Flag Error: Using Extra Flags but sprite_useBSpriteExtraFlags is FALSE!");
			}
		}
	}

	/**
	 * Extra flag 0x10 (blend mode) is the only one recognised. Any other bit only prints a
	 * warning, and loading goes on.
	 */
	private static final void validateExtraFlags(int flags) {
		if (GLLibConfig.sprite_useBSpriteExtraFlags) {
			if ((flags & ~0x10) != 0) {
				PackLoader.printWarning("Sprite Extra Flags Warning: flags 0x" + Integer.toHexString(flags) + " are still not supported by GLLib.");
			}
			if (!GLLibConfig.sprite_useFMBlendMode && (flags & 0x10) != 0) {
				PackLoader.assertTrue(false, "Sprite Extra Flag Error: Using BS_FM_BLEND_MODE but sprite_useFMBlendMode is FALSE!");
			}
		}
	}

	private final boolean hasFrameMapping(int iFrameNo) {
		if (!GLLibConfig.sprite_useFrameMapping) {
			PackLoader.assertTrue(false,
				"ASprite.IsFrameMappingEnabled: you should enable sprite_useFrameMapping for using this functionality.");
		}
		// This is false whenever frame mapping is disabled, even if a child sprite exists.
		return GLLibConfig.sprite_useFrameMapping && getMappedSprite(iFrameNo) != null;
	}

	private final Sprite getMappedSprite(int iFrameNo) {
		if (!GLLibConfig.sprite_useFrameMapping) {
			PackLoader.assertTrue(false,
				"ASprite.GetFrameMappingConfigSprite: you should enable sprite_useFrameMapping for using this functionality.");
		}
		if (this.childSprites == null || iFrameNo >= this.childSprites.length) {
			PackLoader.assertTrue(false,
				"ASprite.GetFrameMappingConfigSprite: frame mapping data is not set or it has not the correct size.");
		}
		// Returns null when frame mapping is disabled. Otherwise the entry may itself be null for
		// an unmapped frame.
		return GLLibConfig.sprite_useFrameMapping ? this.childSprites[iFrameNo] : null;
	}

	private final int getMappedPaletteId(int iFrameNo) {
		if (!GLLibConfig.sprite_useFrameMapping) {
			PackLoader.assertTrue(false,
				"ASprite.GetFrameMappingConfigPaletteId: you should enable sprite_useFrameMapping for using this functionality.");
		}
		if (this.frameMapData == null
				|| iFrameNo >= this.frameMapData.length) {
			PackLoader.assertTrue(false,
				"ASprite.GetFrameMappingConfigPaletteId: frame mapping data is not set or it has not the correct size.");
		}
		// Masked so the palette id reads as 0..255 rather than as a signed byte.
		return GLLibConfig.sprite_useFrameMapping ? this.frameMapData[iFrameNo] & 0xFF : 0;
	}

	private final int getMappedFrameOffset(int iFrameNo) {
		if (!GLLibConfig.sprite_useFrameMapping) {
			PackLoader.assertTrue(false,
				"ASprite.GetFrameMappingConfigFrameOff: you should enable sprite_useFrameMapping for using this functionality.");
		}
		if (this.frameMapIndex == null
				|| iFrameNo >= this.frameMapIndex.length) {
			PackLoader.assertTrue(false,
				"ASprite.GetFrameMappingConfigFrameOff: frame mapping data is not set or it has not the correct size.");
		}
		return GLLibConfig.sprite_useFrameMapping ? this.frameMapIndex[iFrameNo] : 0;
	}

	/**
	 * With per-frame module data, only this frame's block must exist. Otherwise the shared
	 * compressed block and its offset table (short or int, by config) must both be present.
	 */
	private boolean hasFrameData(int frameNo) {
		if (GLLibConfig.sprite_useModuleDataPerFrame) {
			if (compressedModules == null)
				return false;
			if (compressedModules[frameNo] == null)
				return false;
		} else {
			if (GLLibConfig.sprite_useShortDataOffsets) {
				if (frameDataShorts == null)
					return false;
			} else {
				if (moduleOffsets == null) {
					return false;
				}
			}
			if (compressedData == null)
				return false;
		}
		return true;
	}

	/**
	 * In the shared layout every frame gets the same block, so callers still need the frame's
	 * offset into it.
	 */
	private byte[] getFrameData(int frameNo) {
		if (GLLibConfig.sprite_useModuleDataPerFrame) {
			return compressedModules == null ? null : compressedModules[frameNo];
		} else {
			return compressedData;
		}
	}

	/**
	 * Enables the effect tied to this frame's type and returns its id, or 0 when none applies.
	 * Pass the result to cleanupFrame after drawing so the effect is turned off again.
	 */
	private final int resolveSpecialFrame(int iFrameNo) {
		// bail out quickly if no frame uses these
		if ((extraFlags & 0x10) == 0)
			return 0;
		// Reached only when extra flag 0x10 is set, so frameTypes and frameValues must be loaded
		// by then.
		int frameType = getFrameType(iFrameNo);
		if (frameType < 0)
			return 0; // invalid frame
		int frameValue = getFrameValue(iFrameNo);
		if (GLLibConfig.sprite_useFrameType0 && frameType == 0) {
			PackLoader.enableEffect(12);
			PackLoader.setPfxParam(12, 1, frameValue);
			return 12;
		}
		if (GLLibConfig.sprite_useFrameType24 && frameType == 24) {
			PackLoader.enableEffect(5);
			PackLoader.setPfxParam(5, 0, frameValue);
			return 5;
		}
		if (GLLibConfig.sprite_useFrameType29 && frameType == 29) {
			PackLoader.enableEffect(6);
			PackLoader.setPfxParam(6, 0, frameValue);
			return 6;
		}
		if (GLLibConfig.sprite_useFrameType9 && frameType == 9) {
			PackLoader.enableEffect(7);
			PackLoader.setPfxParam(7, 0, frameValue);
			// Type 9 also resets the effect's second parameter to 0 every time.
			PackLoader.setPfxParam(7, 1, 0);
			return 7;
		}
		if (GLLibConfig.sprite_useFrameType13 && frameType == 13) {
			PackLoader.enableEffect(8);
			PackLoader.setPfxParam(8, 0, frameValue);
			return 8;
		}
		return 0; // not a special frame
	}

	/**
	 * Accepts 0 so the result of resolveSpecialFrame can be passed back unchanged.
	 */
	private final void cleanupFrame(int effect) {
		if (effect != 0) {
			PackLoader.disableEffect(effect);
		}
	}

	private final int getFrameType(int iFrameNo) {
		// A stored byte of -1 means no type. Any other byte is read unsigned, so 255 is never
		// returned as a type.
		return frameTypes[iFrameNo] == -1 ? -1 : frameTypes[iFrameNo] & 0xFF;
	}

	private final int getFrameValue(int iFrameNo) {
		return frameValues[iFrameNo] & 0xFF;
	}

	/**
	 * Parses the frame section from offset and returns the offset just past it. Every section must
	 * be consumed in stream order, skipped ones included, or later reads go out of step. Counts
	 * are 16-bit little endian: bytes 0x2C 0x01 give 300.
	 */
	private int readFrames(int offset, byte[] data) {
		int F;
		short sF, i;
		int j;
		int k;

		// Read the global FRAME RECTS
		if (GLLibConfig.sprite_useFrameRects && (flags & 0x8000) != 0) {
			F = data[offset++] & 255;
			sF = (short) (((data[offset++] & 255) << 8) + F);
			// Each rect is four values: bytes when flag 0x400 is clear, little-endian shorts when
			// it is set.
			if ((flags & 0x400) == 0) {
				frameRectBytes = new byte[(sF << 2)];
				System.arraycopy(data, offset, frameRectBytes, 0, (sF << 2));
				offset += (sF << 2);
			} else {
				rectShorts = new short[(sF << 2)];
				offset = readShorts(data, offset, rectShorts, 0, (sF << 2), false, false);
			}
		}

		F = data[offset++] & 255;
		// The short cast makes frame counts of 0x8000 or more negative, and then no frame tables
		// are built.
		sF = (short) (F + ((data[offset++] & 255) << 8));

		if (GLLibConfig.sprite_debugLoading)
			PackLoader.printWarning("nFrames = " + sF + "    @ offset " + (offset - 2));

		if (sF > 0) {
			// allocate memory and read the FrameAdvance and ModuleData offsets
			if (GLLibConfig.sprite_forceShortNumOfFModules || (GLLibConfig.sprite_allowShortNumOfFModules && (flags & 0x800) != 0)) {
				advance16 = new short[sF];
			} else {
				advance8 = new byte[sF];
			}

			frameModuleStart = new short[sF];
			// One extra entry holds the total, so frame j's rects run from rectOffsets[j] to
			// rectOffsets[j + 1]. Counts 2, 0, 1 give 0, 2, 2, 3.
			if (GLLibConfig.sprite_useFrameRects && (flags & 0x8000) != 0)
				rectOffsets = new short[sF + 1];
			i = 0;
			int rcOff = 0;
			for (j = 0; j < sF; ++j) {
				if (GLLibConfig.sprite_debugLoading)
					PackLoader.printWarning("    " + j + "    @ offset " + offset);
				// One byte per frame unless short counts are enabled and flag 0x800 is set. With
				// forced short counts the byte still lands in advance16, the array allocated in
				// that case.
				if ((!GLLibConfig.sprite_forceShortNumOfFModules && !GLLibConfig.sprite_allowShortNumOfFModules) || (flags & 0x800) == 0) {
					// one byte per frame, stored as short when short counts are forced
					if (GLLibConfig.sprite_forceShortNumOfFModules) {
						advance16[j] = (short) (data[offset] & 255);
						offset++;
					} else {
						advance8[j] = data[offset];
						offset++;
					}
				} else {
					// Two bytes, low byte first.
					advance16[j] = (short) ((data[offset] & 255) + ((data[offset + 1] & 255) << 8));
					offset += 1;
					offset++;
				}
				// Start positions are running sums of the advances: advances 3, 2, 4 give starts
				// 0, 3, 5. Frame j's advance must be stored before getAdvance(j) is called.
				if (GLLibConfig.sprite_computeFModuleOffsets) {
					frameModuleStart[j] = i;
					i += getAdvance(j);
				} else {
					frameModuleStart[j] = (short) ((data[offset] & 255) + ((data[offset + 1] & 255) << 8));
					offset += 1;
					offset++;
				}
				if (GLLibConfig.sprite_useFrameRects && (flags & 0x8000) != 0) {
					if ((flags & 0x8000) != 0) {
						rectOffsets[j] = (short) rcOff;
						// Each frame stores its rect count in one byte.
						rcOff += data[offset++];
					}
				}
			}

			if (GLLibConfig.sprite_useFrameRects && (flags & 0x8000) != 0) {
				rectOffsets[rectOffsets.length - 1] = (short) rcOff;
			}

			// read or skip the frame collision rectangles
			if (!GLLibConfig.sprite_alwaysBsSkipFrameRc && ((flags & 0x1000) == 0)) {
				// Four values per frame. When they are not kept they are still skipped, four bytes
				// per frame or eight in short form, so the collision rects after them are read
				// from the right place.
				if (GLLibConfig.sprite_loadFrameRC) {
					int l = (sF << 2);
					if ((flags & 0x400) == 0) {
						frameRcBytes = new byte[l];
						for (k = 0; k < l; k++)
							frameRcBytes[k] = data[offset++];
					} else {
						frameRcShorts = new short[l];
						for (k = 0; k < l; k++)
							frameRcShorts[k] = (short) ((data[offset++] & 255) + ((data[offset++] & 255) << 8));
					}
				} else {
					// Skip in the correct way
					if ((flags & 0x400) == 0) {
						offset += (sF << 2);
					} else {
						offset += (sF << 3);
					}
				}
			}

			// Without sprite flags there is no 0x2000 bit to test, so collision rects are taken as
			// present whenever sprite_useFrameCollRC is on.
			boolean useCollRc = !GLLibConfig.sprite_useBSpriteFlags || (flags & 0x2000) != 0;
			if (GLLibConfig.sprite_useFrameCollRC && useCollRc) {
				int l = (sF << 2);
				if ((flags & 0x400) == 0) {
					frameCollRcBytes = new byte[l];
					for (k = 0; k < l; k++)
						frameCollRcBytes[k] = data[offset++];
				} else {
					frameCollRcShorts = new short[l];
					for (k = 0; k < l; k++)
						frameCollRcShorts[k] = (short) ((data[offset++] & 255) + ((data[offset++] & 255) << 8));
				}
			}
		}

		return offset;
	}

	/**
	 * Entries are getEntryStride() shorts long. The value is the fourth short of frame fno's
	 * entry.
	 */
	private static final int getCompressedFrameValue(short[] data, int fno) {
		return data[getEntryStride() * fno + 3];
	}

	/**
	 * Draws from (iX1, iY1) to (iX2, iY2), both ends included, into a packed ARGB array of
	 * iTargetWidth by iTargetHeight. The line is clipped to the static clip rectangle and the
	 * target bounds.
	 */
	static void drawLine(int[] iTarget, int iTargetWidth, int iTargetHeight, int iUseTargetAlpha, int iX1, int iY1, int iX2, int iY2, int iColor) {
		if (iTarget == null) {
			PackLoader.assertTrue(false, "DrawLineARGB: Target is null!");
		}
		if (iTarget.length < iTargetWidth * iTargetHeight) {
			PackLoader.assertTrue(false, "DrawLineARGB: Target array is smaller than the dimensions indicate!");
		}

		// A fully transparent colour draws nothing.
		int a = (iColor >> 24) & 255;
		if (a == 0)
			return;
		// initial clipping to screen
		int minx = clipX > 0 ? clipX : 0;
		int maxx = clipX + clipWidth;
		if (maxx > iTargetWidth)
			maxx = iTargetWidth;
		int miny = clipY > 0 ? clipY : 0;
		int maxy = clipY + clipHeight;
		if (maxy > iTargetHeight)
			maxy = iTargetHeight;
		// Bounds become inclusive: a 320-wide target gives maxx 319 at most.
		--maxx;
		--maxy;
		// Returns early when the line's bounding box misses the clip area.
		if ((iX1 > iX2 ? iX1 : iX2) < minx || (iX1 < iX2 ? iX1 : iX2) > maxx || (iY1 > iY2 ? iY1 : iY2) < miny || (iY1 < iY2 ? iY1 : iY2) > maxy)
			return;

		// walk along the major axis, stepping the minor axis when the error goes negative
		int dx = iX2 - iX1;
		int dy = iY2 - iY1;
		boolean steep;
		int major, majorEnd, majorMin, majorMax;
		int minor, minorEnd, minorMin, minorMax;
		// The axis with the larger span is the major one, with one pixel per step along it. A 45
		// degree line counts as not steep.
		if ((dy < 0 ? -dy : dy) > (dx < 0 ? -dx : dx)) {
			steep = true;
			major = iY1;
			majorEnd = iY2;
			majorMin = miny;
			majorMax = maxy;
			minor = iX1;
			minorEnd = iX2;
			minorMin = minx;
			minorMax = maxx;
		} else {
			steep = false;
			major = iX1;
			majorEnd = iX2;
			majorMin = minx;
			majorMax = maxx;
			minor = iY1;
			minorEnd = iY2;
			minorMin = miny;
			minorMax = maxy;
		}
		// Swapping endpoints makes the major axis always increase, so only the minor step needs a
		// sign.
		if (major > majorEnd) {
			int temp = minor;
			minor = minorEnd;
			minorEnd = temp;
			temp = major;
			major = majorEnd;
			majorEnd = temp;
		}

		int length = majorEnd - major;
		int delta;
		if (minorEnd - minor < 0) {
			delta = -(minorEnd - minor);
		} else {
			delta = minorEnd - minor;
		}
		// Starting the error at half the length rounds the minor axis to the nearest pixel.
		int error = length / 2;
		int step;
		if (minor < minorEnd) {
			step = 1;
		} else {
			step = -1;
		}

		// advance to the start of the clip area on the major axis
		if (major < majorMin) {
			// Replays the error stepping for the skipped pixels, so the minor position matches the
			// unclipped line.
			for (; major < majorMin; major++) {
				error -= delta;
				if (error < 0) {
					minor += step;
					error += length;
				}
			}
			major = majorMin;
		}
		// advance until the minor axis enters the clip area
		while (minor < minorMin || minor > minorMax) {
			major++;
			error -= delta;
			if (error < 0) {
				minor += step;
				error += length;
			}
		}

		// Pixels left, counting both ends and stopping at the clip edge. Major 10, end 20 and
		// majorMax 15 give 6.
		int count = (majorEnd < majorMax ? majorEnd : majorMax) - (major - 1);
		int pitch;
		int index;
		int minorPitch;
		if (steep) {
			pitch = iTargetWidth;
			index = major * iTargetWidth + minor;
			minorPitch = step;
		} else {
			pitch = 1;
			// When the line is not steep, a minor step moves a whole row up or down.
			minorPitch = step <= 0 ? -iTargetWidth : iTargetWidth;
			index = minor * iTargetWidth + major;
		}

		if (a == 255) {
			while (--count >= 0) {
				iTarget[index] = iColor;
				index += pitch;
				error -= delta;
				if (error < 0) {
					minor += step;
					index += minorPitch;
					error += length;
					// The minor axis only moves one way, so once it leaves the clip area no
					// further pixel can be inside.
					if (minor < minorMin || minor > minorMax)
						return;
				}
			}
			return;
		}

		// Red and blue are blended in one multiply and green in another, and the masks keep each
		// channel in its own byte. The result is always fully opaque. Alpha 128 over red 0 with
		// source red 255 gives 127.
		if (iUseTargetAlpha == 0) {
			while (--count >= 0) {
				int dstRB = iTarget[index] & 0xff00ff;
				int dstG = iTarget[index] & 0xff00;
				iTarget[index] = 0xff000000 | dstRB + (((0xff00ff & iColor) - dstRB) * a >> 8) & 0xff00ff
						| dstG + (((0xff00 & iColor) - dstG) * a >> 8) & 0xff00;
				index += pitch;
				error -= delta;
				if (error < 0) {
					minor += step;
					index += minorPitch;
					error += length;
					if (minor < minorMin || minor > minorMax)
						return;
				}
			}
			return;
		}

		while (--count >= 0) {
			int dstA = iTarget[index] >> 24 & 0xff;
			// A transparent pixel takes the source colour and alpha unchanged. An opaque one
			// blends as in the branch above.
			if (dstA == 0) {
				iTarget[index] = iColor;
			} else if (dstA == 255) {
				int dstRB = iTarget[index] & 0xff00ff;
				int dstG = iTarget[index] & 0xff00;
				iTarget[index] = 0xff000000 | dstRB + (((0xff00ff & iColor) - dstRB) * a >> 8) & 0xff00ff
						| dstG + (((0xff00 & iColor) - dstG) * a >> 8) & 0xff00;
			} else {
				// blend two semi-transparent colors
				int outA = 65025 - (255 - dstA) * (255 - a) >> 8;
				if (outA == 0) {
					iTarget[index] = 0;
				} else {
					// Each channel is the alpha-weighted mix divided by outA. The quotient can
					// exceed 255, so each channel is clamped.
					int dstWeight = dstA * (255 - a);
					int red = (((iTarget[index] >> 16 & 0xff) * dstWeight >> 8) + (iColor >> 16 & 0xff) * a) / outA;
					int green = (((iTarget[index] >> 8 & 0xff) * dstWeight >> 8) + (iColor >> 8 & 0xff) * a) / outA;
					int blue = ((dstWeight * (iTarget[index] & 0xff) >> 8) + (iColor & 0xff) * a) / outA;
					if (red > 255) {
						red = 255;
					}
					if (green > 255) {
						green = 255;
					}
					if (blue > 255) {
						blue = 255;
					}
					iTarget[index] = blue | (outA << 24 | red << 16 | green << 8);
				}
			}
			index += pitch;
			error -= delta;
			if (error < 0) {
				minor += step;
				index += minorPitch;
				error += length;
				if (minor < minorMin || minor > minorMax)
					return;
			}
		}
	}
}

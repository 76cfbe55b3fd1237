package com.solsatra.android.ANMP.GloftDIT2_scr320;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class Debug extends ScalableGameView implements Runnable {
	public static GameGraphics graphics = null;
	private static byte[] skipBuffer;
	private static String packId;
	private static String packName;
	private static int chunkSize;

	private static int[] dataOffsets;
	private static int[] dataOffsets2;
	private static short[] subpackStarts;
	private static short[] decodeTable;
	private static short subpackCount;
	static short dataCount;
	private static int bytesRead2; 

	private static int currentSubpack; 
	private static InputStream packStream;
	private static InputStream currentStream; 
	private static byte[] stringBytes;
	private static int[] stringOffsets;
	private static String[] stringTable;
	private static int cacheCursor;
	private static String[] stringCache;
	private static int[] stringCacheIndex; 
	private static byte[][] resourceData; 
	private static byte[] stringCacheSlot; 
	private static GameImage fillBitmap; 
	private static int[][] resourceInts; 
	private static int fillColor; 
	static int[][] effectParams; 
	static int effectFlags;
	static int activeFlags;
	
	static String textEncoding;
	static int mimeType;
	private static int packFormat;
	private static boolean compressed;
	static byte[][] mimeTypes;
	private static boolean canRewind;
	
	static byte[] lzmaBuffer;
	static int lzmaInPosition;
	static long lzmaRange;
	static long lzmaCode;
	private static int[] fillPixels;
	private static int[] resourceSizes; 
	static int[] resourceLengths;
	private static String[][] resourceStrings; 
	
	public static int positionAtDataCore(int i) {
		if (packId == null)
			checkCondition(false, "Pack_PositionAtData_CORE: m_streamId is null!");
		
		int dataOffset = dataOffsets[i];
		// Size excludes the one type byte at the item's start.
		int dataSize = dataOffsets[i + 1] - dataOffset - 1;
		int chunkId = 0;
		InputStream inputStream;
		
		try {
			// Offsets run across chunks of chunkSize bytes. For example, with chunkSize 1000,
			// offset 2500 is chunk 2, offset 500. An exact multiple stays in the lower chunk.
			while (dataOffset > chunkSize) {
				dataOffset -= chunkSize;
				chunkId++;
			}
						
			if (false)
				Debug.logText(new StringBuffer().append("[CORE].get ").append(packId).append(".").append(chunkId).append(",").append(i).toString());
			
			inputStream = openStream(packId, chunkId);
			int available = inputStream.available();
			
			if (false)
				Debug.logText(new StringBuffer().append("[CORE].get streamPos=").append(bytesRead2).append(", available=").append(available).append(", offset=").append(dataOffset).append(", size ").append(dataSize).toString());
			
			// The stream only moves forward; a target behind the current position forces a reopen
			// from the start.
			if (bytesRead2 > dataOffset) {
				if (false)
					logText("Pack Close BAD READING ORDER");
				
				if (false && canRewind) {
					inputStream.reset();
					bytesRead2 = 0;
				} else {
					closePackStream();
					inputStream = openStream(packId, chunkId);
				}
			}
			inputStream.skip(dataOffset - bytesRead2);
			setMimeType((byte) inputStream.read());
			compressed = false;
			// The position now sits just past the type byte. Any exception above is ignored and
			// dataSize is still returned.
			bytesRead2 = dataOffset + 1;
		}
		
		catch (Throwable t) {
		}
		return dataSize;
	}
	
	public static byte[] readData(int i) {
		if (packId == null)
			checkCondition(false, "Pack_ReadData_CORE: m_streamId is null!");
		
		return readFile(packId, i, false);
	}
	
	static int positionAtData(int index) {
		int dataLength;
		if (false) {
			dataLength = positionAtDataCore(index);
			currentStream = packStream;
			
			int available = 0;
			try {
				available = packStream.available();
			}
			catch (Throwable throwable) {
			}
			
			if (dataLength > available) {
				logText(new StringBuffer()
					.append("Pack_PositionAtData: partially available (")
					.append(available)
					.append('/')
					.append(dataLength)
					.append(") when pack_use_CORE_ResourceManager is TRUE!")
					.toString());
				dataLength = available;
			}
		} else {
			if (index < 0)
				checkCondition(false, "Pack_PositionAtData.idx is invalid");
			
			if (index >= dataCount)
				checkCondition(false, "Pack_PositionAtData.idx is invalid");
			
			if (false)
				logText(new StringBuffer().append("Pack_PositionAtData(").append(index).append(")  current sub : ").append(currentSubpack).toString());
			
			int subpackIndex;
			// Picks the last subpack whose start is at or below index, which requires
			// subpackStarts to be ascending.
			for (subpackIndex = subpackCount - 1; subpackIndex >= 0; subpackIndex--) {
				if (subpackStarts[subpackIndex] <= index)
					break;
			}
				
			if (false)
				logText(new StringBuffer().append("   data ").append(index).append(" is in subpack : ").append(subpackIndex).toString());
			
			if (currentSubpack != subpackIndex) {
				String savedPackName;
				if (false)
					logText(new StringBuffer().append("   opening subpack : ").append(subpackIndex).toString());
	
				currentSubpack = subpackIndex;
				releaseCache();
				
				// Subpack 0 is the base pack and is reopened by name. Other subpacks are files
				// named "<packName>.<n>" and bring their own offset table.
				if (currentSubpack == 0) {
					savedPackName = packName;
					packName = null;
					openPackByName(savedPackName);
				} else {	
					currentStream = getPackStream(new StringBuffer().append(packName).append(".").append(currentSubpack).toString());
					readSubpackOffsets();
				}
			} else if (currentStream == null) {
				if (false)
					logText(new StringBuffer().append("   reopening subpack : ").append(subpackIndex).toString());
	
				if (currentSubpack == 0) {
					String savedPackName = packName;
					packName = null;
					openPackByName(savedPackName);
				} else {
					// Same subpack reopened, so the offset table already read still applies.
					currentStream = getPackStream(new StringBuffer().append(packName).append(".").append(currentSubpack).toString());
				}
			}
	
			int localIndex = index - subpackStarts[currentSubpack];
			int dataOffset = dataOffsets2[localIndex];
			// Lengths come from consecutive offsets, so dataOffsets2 holds one more entry than the
			// subpack has items.
			dataLength = dataOffsets2[localIndex + 1] - dataOffsets2[localIndex];
			
			if (false)
				logText(new StringBuffer().append("   data is at index ").append(localIndex).append(" in this subpack @ offset ").append(dataOffset).append(" (").append(dataLength).append(" byte)").toString());
	
			seekTo(dataOffset);
			compressed = false;
			// The first byte of each item is its type. An empty item has none, so mimeType keeps
			// its previous value.
			if (dataLength > 0) {
				setMimeType(readPackByte() & 0xff);
				dataLength--;
			}
	
			if (false) {
				if (mimeTypes != null)
					logText(new StringBuffer().append("   data mime type is ").append(mimeType).append(" (").append(getMimeString(mimeType)).append(")").toString());
			}
		}
		return dataLength;
	}

	/**
	 * Values from 0x7f up flag compressed data and are reduced to the real type. For example, 0x81
	 * becomes type 2, compressed.
	 */
	static final void setMimeType(int type) {
		mimeType = type;
		if (true && mimeType >= 0x7f) {
			mimeType -= 0x7f;
			compressed = true;
		}
	}

	static final byte[] readDataBytes(int index) {
		return false ? readData(index) : readPackData(index);
	}

	static void seekTo(int i) {
		if (bytesRead2 != i) {
			// Seeking backward reopens the current (sub)pack and skips the full target offset from
			// its start. Seeking forward skips only the difference.
			if (bytesRead2 > i) {
				if (false)
					Debug.logText("Pack Close BAD READING ORDER");
				
				closeReader();
				
				if (currentSubpack == 0) {
					currentStream = getPackStream(packName);
				} else {
					currentStream = getPackStream(new StringBuffer().append(packName).append(".").append(currentSubpack).toString()); 
				}
				
				if (currentStream == null)
					checkCondition(false, "Pack_Seek.internal error");
			} else
				i -= bytesRead2;
			
			skipBytes(i);
		}
	}

	static void skipBytes(int i) {
		if (i != 0) {
			// Format 3 uses InputStream.skip in a loop because one call may skip fewer bytes. The
			// position counter is advanced by the full amount up front.
			if (false || packFormat == 3) {	
				bytesRead2 += i;
				
				while (i > 0) {
					long remaining = i;
					try {
						i = (int) (remaining - currentStream.skip(i));
					}
					catch (Exception exception) {
						checkCondition(false, "Pack_Skip.IO exception occured");
						return;
					}
				}
			} else {
				// Other formats consume the bytes through readPackFully in 256-byte pieces.
				if (skipBuffer == null)
					skipBuffer = new byte[256];
				
				while (i > 256) {
					readPackFully(skipBuffer, 0, 256);
					i -= 256;
				}
				
				if (i > 0)
					readPackFully(skipBuffer, 0, i);
			}
		}
	}

	static final Object readObject(int index) {
		Object object;
		if (false) {
			if (index < 0)
				checkCondition(false, "Pack_ReadArray.idx is invalid");
			
			byte[] data = readDataBytes(index);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
			object = readArray(byteArrayInputStream);
		} else {
			object = readPackArray(index);
		}
		return object;
	}
	
	static String getMimeString(int type) {
		if (mimeTypes == null)
			checkCondition(false, "GetMIME. MIME type not loaded yet, use Pack_LoadMIME first");
		
		String mime = "";
		// Types beyond the loaded table yield "".
		if (type < mimeTypes.length) {
			try {
				mime = new String(mimeTypes[type], "UTF-8");
			}
			catch (Exception exception) {
			}
		}
		return mime;
	}
	
	// Range decoder: decodes one bit using an adaptive probability
	private static int decodeBit(int bitIndex) {
		// Range-decoder step with 11-bit probabilities where 2048 means certain. The split point
		// is (range >> 11) * p. A code below it yields 0, otherwise 1, and the chosen side becomes
		// the new range.
		long bound = (lzmaRange >> 11) * decodeTable[bitIndex];
		
		if (lzmaCode < bound) {
			lzmaRange = bound;
			// Java binds minus tighter than shift, so this is p += (2048 - p) >> 5. For example, p
			// = 1024 becomes 1056 after a 0. After a 1, the other branch lowers it to 992.
			decodeTable[bitIndex] += 2048 - decodeTable[bitIndex] >> 5;
			// Range is kept at or above 2^24. Each refill shifts in exactly one byte from
			// lzmaBuffer, and nothing checks lzmaInPosition against the buffer length.
			if (lzmaRange < 16777216L) {
				lzmaCode = lzmaCode << 8 | (lzmaBuffer[lzmaInPosition++]) & 0xff;
				lzmaRange <<= 8;
			}
			return 0;
		}
		
		lzmaRange -= bound;
		lzmaCode -= bound;
		decodeTable[bitIndex] -= decodeTable[bitIndex] >> 5;
		if (lzmaRange < 16777216L) {
			lzmaCode = lzmaCode << 8 | (lzmaBuffer[lzmaInPosition++]) & 0xff;
			lzmaRange <<= 8;
		}
		return 1;
	}
	
	static int readUnsignedShort(InputStream inputStream) throws IOException {
		// Little-endian, with the left operand read first. For example, bytes 0x34, 0x12 give
		// 0x1234.
		return readByte(inputStream) & 0xff
				| (readByte(inputStream) & 0xff) << 8;
	}
	
	static final void accumulateClip(GameGraphics graphics, int x, int y, int w, int h) {
		int clipX;
		int clipY;
		int clipW;
		int clipH;
		
		if (true) {
			clipX = x;
			clipY = y;
			clipW = w;
			clipH = h;
		} else {
			clipX = BitmapFont.screenHeight - y - h;
			clipY = x;
			clipW = h;
			clipH = w;
		}
		
		// With an override set, the stored rectangle is intersected instead of the graphics clip
		// being set. For example, (0,0,100,100) with (50,20,100,100) gives (50,20,50,80), and
		// disjoint rectangles give a negative width or height.
		if (true && BitmapFont.clipOverride != null) {
			BitmapFont.clipWidth += BitmapFont.clipX;
			BitmapFont.clipHeight += BitmapFont.clipY;
			int newClipW = clipW + clipX;
			int newClipH = clipH + clipY;
			BitmapFont.clipX = BitmapFont.clipX > clipX ? BitmapFont.clipX : clipX;
			BitmapFont.clipY = BitmapFont.clipY > clipY ? BitmapFont.clipY : clipY;
			BitmapFont.clipWidth = BitmapFont.clipWidth < newClipW ? BitmapFont.clipWidth : newClipW;
			BitmapFont.clipHeight = BitmapFont.clipHeight < newClipH ? BitmapFont.clipHeight : newClipH;
			BitmapFont.clipWidth -= BitmapFont.clipX;
			BitmapFont.clipHeight -= BitmapFont.clipY;
		} else {
			graphics.setClip(clipX, clipY, clipW, clipH);
		}
	}
	
	// Anti-aliased line: each step spreads its coverage over two neighbouring pixels
	static void drawGradientLine(GameGraphics graphics, int x1, int y1, int x2, int y2, int color, int startAlpha, int endAlpha) {
		int dx = x2 - x1;
		int dy = y2 - y1;
		
		// The longer axis is the one stepped. Endpoints are swapped so the loop always counts
		// upward, and the alphas are swapped with them so the gradient keeps its direction.
		if ((dx < 0 ? -dx : dx) > (dy < 0 ? -dy : dy)) {
			int fromX;
			int fromY;
			int fromAlpha;
			int toX;
			int toY;
			int toAlpha;
			if (x2 < x1) {
				toAlpha = startAlpha;
				fromX = x2;
				toY = y1;
				toX = x1;
				fromY = y2;
				fromAlpha = endAlpha;
			} else {
				fromX = x1;
				toAlpha = endAlpha;
				toX = x2;
				toY = y2;
				fromAlpha = startAlpha;
				fromY = y1;
			}
			
			int runX = toX - fromX;
			int runY = toY - fromY;
			// 16.16 fixed point. For example, a run of 10 in x and 3 in y gives slope (3 << 16) /
			// 10 = 19660 per column. The (fromX - fromX) term is zero, so y starts one step past
			// fromY.
			int slope = runX != 0 ? (runY << 16) / runX : 0;
			int y = (fromY << 16) + (fromX - fromX) * slope + slope;
			int lastY = (toY << 16) + (toX - toX) * slope;
			int alphaStep = runX != 0 ? (toAlpha - fromAlpha << 16) / runX : 0;
			int[] pixels = BitmapFont.getIntBuffer(null);
			int alpha = fromAlpha << 16;
			// Columns left of the clip are skipped, and y and alpha are advanced by the same count
			// so the visible part stays on the unclipped line.
			int x = fromX > graphics.getClipX() ? fromX : graphics.getClipX();
			// The loop stops before toX, so the end is clamped to the clip's right edge.
			if (toX >= graphics.getClipX() + graphics.getClipWidth())
				toX = graphics.getClipX() + graphics.getClipWidth();
			int skipped = x - fromX;
			y = y + slope * skipped;
			alpha = alpha + skipped * alphaStep;
			int clipBottom = graphics.getClipY() + graphics.getClipHeight();
			int clipTop = graphics.getClipY();
			boolean found = false;
			
			for (; x < toX; x++) {
				int row = y >> 16;
				if (row >= clipTop && row < clipBottom) {
					found = true;
					int fraction = 0xffff & y;
					// The sub-pixel fraction splits the coverage between the two neighbouring
					// rows. alpha is 16.16, so the product's top byte becomes the pixel alpha. For
					// example, alpha 255<<16 with fraction 0x8000 gives 127 * 0xFF0000 =
					// 0x7E810000, which is alpha 0x7E. color is ORed in, so it should carry RGB
					// only.
					pixels[0] = (65535 - fraction >> 8) * alpha & ~0xffffff | color;
					pixels[1] = (fraction >> 8) * alpha & ~0xffffff | color;
					drawSpan(graphics, pixels, 0, 1, x, row, 1, 2, true, true, 0, -1, true);
					y += slope;
					alpha += alphaStep;
				} else {
					y += slope;
					alpha += alphaStep;
					// A straight line cannot re-enter the clip band after leaving it, so drawing
					// ends once it has been inside.
					if (found)
						return;
				}
			}
		} else {
			int fromX;
			int fromY;
			int fromAlpha;
			int toX;
			int toY;
			int toAlpha;
			if (y2 < y1) {
				toAlpha = startAlpha;
				fromX = x2;
				toY = y1;
				toX = x1;
				fromY = y2;
				fromAlpha = endAlpha;
			} else {
				fromX = x1;
				toAlpha = endAlpha;
				toX = x2;
				toY = y2;
				fromAlpha = startAlpha;
				fromY = y1;
			}
			
			int runX = toX - fromX;
			int runY = toY - fromY;
			int slope = runY != 0 ? (runX << 16) / runY : 0;
			int x = (fromX << 16) + (fromY - fromY) * slope + slope;
			int lastX = (toX << 16) + (toY - toY) * slope;
			int alphaStep = runY != 0 ? (toAlpha - fromAlpha << 16) / runY : 0;
			int alpha = fromAlpha << 16;
			int[] pixels = BitmapFont.tempIntBuffer;
			int y = fromY > graphics.getClipY() ? fromY : graphics.getClipY();
			if (toY >= graphics.getClipY() + graphics.getClipHeight())
				toY = graphics.getClipY() + graphics.getClipHeight();
			int skipped = y - fromY;
			x = x + slope * skipped;
			alpha = alpha + skipped * alphaStep;
			int clipRight = graphics.getClipX() + graphics.getClipWidth();
			int clipLeft = graphics.getClipX();
			boolean found = false;
			
			for (; y < toY; y++) {
				int column = x >> 16;
				if (column >= clipLeft && column < clipRight) {
					found = true;
					int fraction = 0xffff & x;
					pixels[0] = (65535 - fraction >> 8) * alpha & ~0xffffff | color;
					pixels[1] = (fraction >> 8) * alpha & ~0xffffff | color;
					drawSpan(graphics, pixels, 0, 2, column, y, 2, 1, true, true, 0, -1, true);
					x += slope;
					alpha += alphaStep;
				} else {
					x += slope;
					alpha += alphaStep;
					if (found)
						return;
				}
			}
		}
	}
	
	static void loadTextIndex(String s, int index) {
		// Any text previously loaded under this index is released before loading again.
		if (true)
			freeTextIndex(index);
		else	
			releaseStrings();
		
		// The 32 slots are allocated once, on the first load.
		if (true && resourceSizes == null) {
			resourceSizes = new int[32];
			for (int i = 0; i < 32; i++)
				resourceSizes[i] = -1;

			resourceData = new byte[32][];
			resourceInts = new int[32][];
			resourceLengths = new int[32];

			if (true)
				resourceStrings = new String[32][];
		}
		
		openPackByName(s);
		byte[] b = readDataBytes(index);
		InputStream is = new ByteArrayInputStream(b);
		int size = loadTextPack(is);
		
		if (true) {
			// resourceSizes[index] holds the slot number returned by loadTextPack. -1 marks an
			// index with nothing loaded, and freeTextIndex relies on this.
			resourceSizes[index] = size;
			if (true)
				buildStringCache(resourceSizes[index]);
		} else if (true) {
			cacheAllStrings();
		} else if (false) {
			initStringCache();
		}
		
		releaseCache();
	}
	
	private static final boolean resolveBool(boolean currentValue, int mode) {
		// Mode 1 forces false, mode 2 forces true, and any other mode keeps currentValue.
		return mode == 1 ? false : (mode == 2 ? true : currentValue); 
	}	
	
	/**
	 * Decodes 8 bits, most significant first, walking a binary tree of probabilities at
	 * decodeTable[bit + node]. The result keeps its leading 1, so it ends in 256..511 and the byte
	 * is result & 0xff.
	 */
	private static int decodeTree(int bit) {
		int result = 1;
		do {
			result = decodeBit(result + bit) | result << 1;
		}
		while (result < 256);
		
		return result;
	}
	
	/**
	 * Fixed 50/50 bits with no probability update. The range is halved per bit, and the state is
	 * copied to locals and written back once at the end.
	 */
	private static int decodeDirectBits(int count) {
		long range = lzmaRange;
		long code = lzmaCode;
		int result = 0;
		
		for (; count > 0; count--) {
			range >>= 1;
			result <<= 1;
			if (code >= range) {
				code -= range;
				result |= 1;
			}
			
			if (range < 16777216L) {
				range <<= 8;
				code = code << 8 | (lzmaBuffer[lzmaInPosition++]) & 255;  
			}
		}
		
		lzmaRange = range;
		lzmaCode = code;
		
		return result;
	}
	
	private static final int adjustFlags(int flags) {
		if ((flags & 2) != 0) {
			GameGraphics current = graphics;
			// Replaces bit value 2 with 64; for example, 3 becomes 65.
			flags = flags & -3 | 64;
		}
		return flags;
	}
	
	static String getString(int index) {
		String string = null;
		if (textEncoding == null)
			checkCondition(false, "Text_GetString.current text encoding is not set, use Text_SetEncoding()");
		
		if (true) {
			// The index packs a text slot in the bits above 10 and a string number in the low 10.
			// For example, 2051 = (2 << 10) + 3 is slot 2, string 3. That allows at most 1024
			// strings per slot.
			int majorIndex = index >> 10;
			int minorIndex = (1 << 10) - 1;
			int intIndex = index & minorIndex;
			
			if (true && resourceStrings != null && resourceStrings[majorIndex] != null)
				string = resourceStrings[majorIndex][intIndex];
			else
				try {
					int start = resourceInts[majorIndex][intIndex];
					int length = resourceInts[majorIndex][intIndex + 1] - start;
					
					// Equal neighbouring offsets mean an empty entry, which is returned as null
					// rather than "".
					if (length == 0)
						string = null;
					else if (true) {
						if (!textEncoding.equals("UTF-8"))
							string = new String(resourceData[majorIndex], resourceInts[majorIndex][intIndex], length, textEncoding);
						else
							string = decodeUtf8(resourceData[majorIndex], resourceInts[majorIndex][intIndex], length);
					} else
						string = new String(resourceData[majorIndex], resourceInts[majorIndex][intIndex], length, textEncoding);
				}
				catch (Exception exception) {
					checkCondition(false, new StringBuffer().append("Text_GetString.unable to create string, might try another encoding.").append(exception).toString());
					string = null;
				}
		} else if (true && stringTable != null) {
			string = stringTable[index];
		} else if (false && stringCacheSlot[index] != -1) {
			string = stringCache[stringCacheSlot[index] & 255];
		} else {
			try {
				int indx = stringOffsets[index + 1] - stringOffsets[index];
				if (indx == 0) {
					string = null;
				} else {
					if (true) {
						if (!textEncoding.equals("UTF-8"))
							string = new String(stringBytes, stringOffsets[index], indx, textEncoding);
						else
							string = decodeUtf8(stringBytes, stringOffsets[index], indx);
					} else {
						string = new String(stringBytes, stringOffsets[index], indx, textEncoding);
					}
	
					if (false) {
						stringCache[cacheCursor] = string;
						if (stringCacheIndex[cacheCursor] != -1)
							stringCacheSlot[stringCacheIndex[cacheCursor]] = -1;
	
						stringCacheSlot[index] = (byte) cacheCursor;
						stringCacheIndex[cacheCursor] = index;
						if (++cacheCursor >= 50)
							cacheCursor = 0;
					}
				}
			}
			catch (Exception exception) {
				checkCondition(false, new StringBuffer().append("Text_GetString.unable to create string, might try another encoding.").append(exception).toString());
				string = null;
			}
		}
		return string;
	}
	
	static void buildStringCache(int index) {
		if (false) {
			checkCondition(false, "WARNING! Trying to call buildStringCache with an index! You can only do that when text_useMultipleTextPacks is true");
			return;
		}

		if (resourceLengths[index] == 0)
			return;

		String[] strings = new String[resourceLengths[index]];
		int byteCount = 0;
		
		for (int i = 0; i < resourceLengths[index]; i++) {
			// Strings are decoded while the raw bytes still exist. resourceStrings[index] is
			// assigned only after the loop, because getString prefers it once it is set.
			strings[i] = getString((index << 10) + i);
			if (strings[i] != null)
				byteCount += strings[i].length();
		}

		resourceStrings[index] = strings;
		resourceInts[index] = null;
		resourceData[index] = null;
		
		if (false)
			System.gc();

		// Estimates two bytes per char; the warning fires above 15360 bytes.
		byteCount *= 2;
		
		if (byteCount > 15360)
			Debug.logWarning(new StringBuffer().append("you are caching ").append(countStrings()).append(" string, this comsume ").append(byteCount).append(" byte of memory, you may consider dividing your text in smaller text package").toString());
	}
	
	static void freeTextIndex(int index) {
		if (false) {
			checkCondition(false, "Warning! Trying to call Text_FreeIndex(int) when GLLibConfig.text_useMultipleTextPacks is false!");
			return;
		}

		// Nothing has been loaded yet, so there is nothing to free.
		if (resourceSizes == null)
			return;

		int packIndex = resourceSizes[index];
		if (packIndex != -1) {
			if (true && resourceStrings[packIndex] != null) {
				for (int i = 0; i < resourceLengths[packIndex]; i++)
					resourceStrings[packIndex][i] = null;

				resourceStrings[packIndex] = null;
			}

			resourceInts[packIndex] = null;
			resourceData[packIndex] = null;
			resourceLengths[packIndex] = 0;
			resourceSizes[index] = -1;
		}
	}
	
	public static void setFillColor(int color) {
		// Refills only when the colour changes or the 256-entry buffer does not exist yet.
		if (color != fillColor || (false && fillBitmap == null) || (true && fillPixels == null)) {
			fillColor = color;
			
			int i;
			if (false && 256 < 24576)
				fillPixels = BitmapFont.tempIntBuffer;
			
			if (fillPixels == null) {
				fillPixels = new int[256];
			}
			i = 256;
			
			while (i > 0)
				fillPixels[--i] = color;

			if (false)
				fillBitmap = wrapPixels(fillPixels, 16, 16, true);
		}
	}
	
	static final int swapRedBlue(int color) {
		int red = (0xff0000 & color) >> 16 & 255;
		// Keeps alpha and red and copies red into green and blue. For example, 0xFF123456 becomes
		// 0xFF121212.
		return (~0xffff & color) | (red << 8) | red;
	}
	
	static final void applyStyleDefaults(int index) {
		switch (index) {
		case 1:
			if (false)
				effectParams[1][3] = 250;
	
			break;
	
		case 0:
			if (false)
				effectParams[0][4] = 250;
	
			break;
	
		case 9:
			if (false) {
				effectParams[9][0] = 172;
				effectParams[9][1] = 104;
				effectParams[9][2] = 2;
				effectParams[9][3] = 0;
				effectParams[9][4] = 0;
				effectParams[9][5] = 0;
				effectParams[9][6] = 256;
				effectParams[9][7] = 512;
				effectParams[9][8] = 4;
				effectParams[9][9] = 4;
				effectParams[9][10] = 16;
				effectParams[9][11] = 112;
				effectParams[9][12] = 64;
				effectParams[9][13] = 72;
				effectParams[9][14] = 3;
			}
	
			break;
	
		case 8:
			if (false) {
				effectParams[8][1] = 0;
				effectParams[8][2] = 40;
				effectParams[8][3] = 16777215;
				effectParams[8][4] = 0;
				effectParams[8][5] = 8;
				effectParams[8][0] = -1;
			}
	
			break;
	
		case 10:
			if (false) {
				effectParams[10][1] = 255;
				effectParams[10][0] = -1;
			}
	
			break;
	
		case 7:
			if (false) {
				effectParams[7][1] = -1;
				effectParams[7][0] = -1;
				effectParams[7][2] = 0;
			}
	
			break;
	
		case 11:
			if (false) {
				effectParams[11][1] = 100;
				effectParams[11][2] = -1;
				effectParams[11][0] = -1;
				effectParams[11][3] = 100;
				effectParams[11][4] = 100;
			}
	
			break;
	
		case 12:
			if (false) {
				effectParams[12][0] = -16777216;
			}
			break;
	
		case 13:
			if (false) {
				effectParams[13][0] = 0;
				effectParams[13][1] = -1;
				effectParams[13][2] = -1;
				effectParams[13][3] = -1;
				effectParams[13][4] = -1;
				effectParams[13][5] = -1;
				effectParams[13][6] = -1;
			}
	
			break;
	
		default:
			break;
		}
	}
	
	static final void setFlag(int i) {
		activeFlags |= 1 << i;
	}
	
	static final void clearFlag(int i) {
		activeFlags &= ~(1 << i);
	}
	
	static final boolean hasFlag(int i) {
		// Reads effectFlags, while setFlag and clearFlag change activeFlags.
		return (effectFlags & 1 << i) != 0;
	}
}

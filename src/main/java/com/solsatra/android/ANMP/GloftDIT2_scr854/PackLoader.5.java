package com.solsatra.android.ANMP.GloftDIT2_scr854;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers for reading pack entries and text packs, decoding ranged-coded data, and drawing
 * in screen space. All state is static, so every read shares one stream position held in
 * bytesRead.
 */
public abstract class PackLoader extends BufferedView implements Runnable
{
	private static InputStream      packStream;

	private static boolean          resetAllowed;
	private static String           packName;
	private static int              chunkSize;
	private static int[]            chunkOffsets;
	private static String           packName2;
	private static InputStream      altStream;
	private static int              packMode;
	private static byte[]           fontData;
	private static int[]            charWidths;
	private static int[]            cacheSlots;
	private static int[]            indexMap;
	private static byte[][]         resourceData;
	static int[]                    chunkCounts;
	private static int[][]          chunkStringOffsets;
	private static String[][]       chunkStringCache;
	private static int              bytesRead;
	private static short            dataCount;
	private static int[]            hashes;
	private static short            subpackCount;
	private static short[]          subpackStarts;
	private static int              currentSubpack;
	static int                      mimeType;
	private static boolean          compressed;
	private static byte[]           bytesBuf;
	static byte[][]                 mimeTable;
	static byte[]                   lzmaInput;
	static long                     rangeRange;
	static long                     rangeCode;
	static byte[]                   decodedData;
	static int                      lzmaInputPos;
	private static short[]          probabilities;

	static int                      stringCount;
	static String                   encoding;
	private static int              bytesRead2;
	private static String[]         stringCache;
	private static String[]         stringCache2;
	private static byte[]           cacheMap;
	private static int              cacheCursor;

	public static Graphics          activeGraphics         = null;
	static final int                angleScale             = 1 << GameConfig.angleBits;

	static final int toFixed(int i)
	{
		return i << GameConfig.fixedShift;
	}

	static final int fromFixed(int i)
	{
		// Half a unit is added before shifting, so the result rounds to nearest. With a shift of
		// 8, 384 (1.5) gives 2 and 383 gives 1.
		return (1 << GameConfig.fixedShift - 1) + i >> GameConfig.fixedShift;
	}

	static final int degreesToFixed(int value)
	{
		// Multiplies before dividing to keep precision. With 1024 units per turn, 90 degrees gives
		// 256.
		return angleScale * value / 360;
	}

	static final int absValue(int y)
	{
		return Math.abs(y);
	}

	private static byte[] readPackData(int idx)
	{
		if (idx < 0) {
			checkCondition(false, "Pack_ReadData.idx is invalid");
		}
		if (idx >= dataCount) {
			checkCondition(false, "Pack_ReadData.idx is invalid");
		}
		if (GameConfig.debugLog) {
			logMessage(new StringBuffer("Pack_ReadData(").append(idx).append(")").toString());
		}
		int size = positionAtData(idx);
		byte[] data;
		if (!GameConfig.lzmaEnabled || !compressed) {
			data = new byte[size];
			fillBuffer(data, 0, data.length);
		} else {
			data = null;
			try {
				// The decoder consumes size compressed bytes itself, so the position is advanced
				// here by hand.
				decodeStream(altStream, size);
				bytesRead += size;
				data = decodedData;
				// Cleared so the decoded array is held only by the caller. After a failed check,
				// data is returned as null.
				decodedData = null;
			} catch (Exception e) {
				checkCondition(false, new StringBuffer("LZMA decompression failed : ").append(e.toString()).toString());
			}
		}
		if (GameConfig.debugLog) {
			logMessage(new StringBuffer("     Pack_ReadData(").append(idx).append(")  DONE")
					.toString());
		}
		return data;
	}

	private static Object readPackArray(int idx)
	{
		Object result;
		if (idx < 0) {
			checkCondition(false, "Pack_ReadArray.idx is invalid");
		}
		if (idx >= dataCount) {
			checkCondition(false, "Pack_ReadArray.idx is invalid");
		}
		if (GameConfig.debugLog) {
			logMessage(new StringBuffer("Pack_ReadArray(").append(idx).append(")").toString());
		}
		int size = positionAtData(idx);
		if (GameConfig.debugLog) {
			logMessage(new StringBuffer("size of data is ").append(size).toString());
		}
		// Zeroed so that after readArray it holds only this entry's byte count, which is then
		// added to the stream position.
		bytesRead2 = 0;
		if (!GameConfig.lzmaEnabled || !compressed) {
			result = readArray(altStream);
			bytesRead += bytesRead2;
		} else {
			// Compressed arrays are decoded whole into bytes first, then parsed from memory.
			byte[] data = readData(idx);
			result = readArray(new ByteArrayInputStream(data));
		}
		return result;
	}

	public static int positionAtDataCore(int idx)
	{
		int size = 0;
		if (packName == null) {
			checkCondition(false, "Pack_PositionAtData_CORE: m_streamId is null!");
		}
		// Entry idx spans chunkOffsets[idx] up to chunkOffsets[idx + 1]. Its first byte is the
		// MIME byte, hence the minus one.
		int offset = chunkOffsets[idx];
		size = chunkOffsets[idx + 1] - offset - 1;
		int curSize = 0;
		// Any failure in here is swallowed, and the size computed above is still returned.
		try {
			// Finds the piece of chunkSize bytes and the offset inside it. With chunkSize 1000,
			// offset 2500 gives piece 2, offset 500.
			while (offset > chunkSize) {
				offset -= chunkSize;
				curSize++;
			}
			if (GameConfig.debugLog) {
				logMessage(new StringBuffer("[CORE].get ").append(packName).append(".").append(curSize).append(",").append(idx).toString());
			}
			InputStream istream = openStream(packName, curSize);
			int available = istream.available();
			if (GameConfig.debugLog) {
				logMessage(new StringBuffer("[CORE].get streamPos=").append(bytesRead).append(", available=").append(available).append(", offset=").append(offset).append(", size ").append(size).toString());
			}
			// Streams only move forward, so a target behind the position needs a reset or a fresh
			// stream before skipping.
			if (bytesRead > offset) {
				if (GameConfig.debugLog) {
					logMessage("Pack Close BAD READING ORDER");
				}
				if (GameConfig.allowSeekReset && resetAllowed) {
					istream.reset();
					bytesRead = 0;
				} else {
					reopenStream();
					istream = openStream(packName, curSize);
				}
			}
			istream.skip(offset - bytesRead);
			setMimeType((byte) istream.read() & 0xff);
			compressed = false;
			// Counts the MIME byte just read, so the next read starts at the payload.
			bytesRead = offset + 1;
		} catch (Throwable e) {
		}
		return size;
	}

	public static byte[] readDataCore(int idx)
	{
		if (packName == null) {
			checkCondition(false, "Pack_ReadData_CORE: m_streamId is null!");
		}
		return readEntry(packName, idx, false);
	}

	static int positionAtData(int idx)
	{
		int size = 0;
		if (GameConfig.useCoreResourceManager) {
			size = positionAtDataCore(idx);
			altStream = packStream;
			int i = 0;
			try {
				i = packStream.available();
			} catch (Throwable e) {
			}
			// The size is cut down to what the stream reports available.
			if (size > i) {
				logMessage(new StringBuffer("Pack_PositionAtData: partially available (").append(i).append('/').append(size).append(") when pack_use_CORE_ResourceManager is TRUE!").toString());
				size = i;
			}
		} else {
			if (idx < 0) {
				checkCondition(false, "Pack_PositionAtData.idx is invalid");
			}
			if (idx >= dataCount) {
				checkCondition(false, "Pack_PositionAtData.idx is invalid");
			}
			if (GameConfig.debugLog) {
				logMessage(new StringBuffer("Pack_PositionAtData(").append(idx).append(")  current sub : ").append(currentSubpack).toString());
			}
			int subpackId;
			// Scans down from the last subpack to the first whose start is not beyond idx.
			// subpackStarts must be ascending.
			for (subpackId = subpackCount - 1; subpackId >= 0 && subpackStarts[subpackId] > idx; subpackId--) {
			}
			if (GameConfig.debugLog) {
				logMessage(new StringBuffer("   data ").append(idx).append(" is in subpack : ").append(subpackId).toString());
			}
			if (currentSubpack != subpackId) {
				if (GameConfig.debugLog) {
					logMessage(new StringBuffer("   opening subpack : ").append(subpackId).toString());
				}
				currentSubpack = subpackId;
				closeCurrent();
				if (currentSubpack == 0) {
					// The name is kept in a local because the field is cleared before openPackAuto
					// is called.
					String name = packName2;
					packName2 = null;
					openPackAuto(name);
				} else {
					// Later subpacks are named as the base name, a dot and the subpack number.
					altStream = openPackStream(new StringBuffer().append(packName2).append(".").append(currentSubpack).toString());
					resetDecoder();
				}
			} else if (altStream == null) {
				if (GameConfig.debugLog) {
					logMessage(new StringBuffer("   reopening subpack : ").append(subpackId).toString());
				}
				if (currentSubpack == 0) {
					String name = packName2;
					packName2 = null;
					openPackAuto(name);
				} else {
					altStream = openPackStream(new StringBuffer().append(packName2).append(".").append(currentSubpack).toString());
				}
			}
			// From here idx is local to the subpack. An entry's size is the gap to the next offset
			// in hashes.
			idx -= subpackStarts[currentSubpack];
			int offset = hashes[idx];
			size = hashes[(idx + 1)] - hashes[idx];
			if (GameConfig.debugLog) {
				logMessage(new StringBuffer("   data is at index ").append(idx).append(" in this subpack @ offset ").append(offset).append(" (").append(size).append(" byte)").toString());
			}
			seekTo(offset);
			compressed = false;
			// An empty entry has no MIME byte, so mimeType keeps its previous value.
			if (size > 0) {
				setMimeType(readNextByte() & 0xFF);
				size--;
			}
			if ((GameConfig.debugLog) && (mimeTable != null)) {
				logMessage(new StringBuffer("   data mime type is ").append(mimeType).append(" (").append(getMimeType(mimeType)).append(")").toString());
			}
		}
		return size;
	}

	static final void setMimeType(int value)
	{
		mimeType = value;
		if (!GameConfig.lzmaEnabled) {
			return;
		}
		// values from 127 up flag compressed data
		if (mimeType >= 127) {
			mimeType -= 127;
			compressed = true;
		}
	}

	static final byte[] readData(int idx)
	{
		return GameConfig.useCoreResourceManager ? readDataCore(idx) : readPackData(idx);
	}

	static void seekTo(int pos)
	{
		if (bytesRead == pos) {
			return;
		}
		if (bytesRead > pos) {
			if (GameConfig.debugLog) {
				logMessage("Pack Close BAD READING ORDER");
			}
			// After reopening, the stream is at 0, so the full pos is skipped. Moving forward
			// skips only the difference.
			rewindStream();
			if (currentSubpack == 0) {
				altStream = openPackStream(packName2);
			} else {
				altStream = openPackStream(new StringBuffer().append(packName2).append(".").append(currentSubpack).toString());
			}
			if (altStream == null) {
				checkCondition(false, "Pack_Seek.internal error");
			}
		} else {
			pos -= bytesRead;
		}
		skipBytes(pos);
	}

	static void skipBytes(int n)
	{
		if (n == 0) {
			return;
		}
		if ((GameConfig.packSkipBufferSize == 0) || (packMode == 3)) {
			// The position is advanced up front. The loop repeats because skip may return fewer
			// bytes than asked.
			bytesRead += n;
			while (n > 0) {
				try {
					n = (int) (n - altStream.skip(n));
				} catch (Exception e) {
					checkCondition(false, "Pack_Skip.IO exception occured");
					return;
				}
			}
		} else {
			// Otherwise bytes are read into one reused scratch buffer, one chunk at a time.
			if (bytesBuf == null) {
				bytesBuf = new byte[GameConfig.packSkipBufferSize];
			}
			while (n > GameConfig.packSkipBufferSize) {
				fillBuffer(bytesBuf, 0, GameConfig.packSkipBufferSize);
				n -= GameConfig.packSkipBufferSize;
			}
			if (n > 0) {
				fillBuffer(bytesBuf, 0, n);
			}
		}
	}

	static final Object loadArray(int idx)
	{
		Object result;
		if (GameConfig.useCoreResourceManager) {
			// Only the lower bound is checked on this path.
			if (idx < 0) {
				checkCondition(false, "Pack_ReadArray.idx is invalid");
			}
			result = readArray(new ByteArrayInputStream(readData(idx)));
		} else {
			result = readPackArray(idx);
		}
		return result;
	}

	static String getMimeType(int idx)
	{
		if (mimeTable == null) {
			checkCondition(false, "GetMIME. MIME type not loaded yet, use Pack_LoadMIME first");
		}
		String str = "";
		// An index past the table, or bytes that fail to decode, give an empty string.
		if (idx >= mimeTable.length) {
			return str;
		}
		try {
			str = new String(mimeTable[idx], "UTF-8");
		} catch (Exception e) {
		}
		return str;
	}

	// range decoder: decodes one bit with an adaptive probability
	private static int decodeBit(int slot)
	{
		// The probability is 11 bits (0..2048). The range is split in proportion to it, and
		// landing in the lower part decodes a 0.
		long bound = (rangeRange >> 11) * probabilities[slot];
		int result;
		if (rangeCode < bound) {
			rangeRange = bound;
			// A 0 moves the probability 1/32 of the way toward 2048, so 1024 becomes 1056. A 1
			// moves it 1/32 toward 0.
			probabilities[slot] = ((short) (probabilities[slot] + ((2048 - probabilities[slot]) >> 5)));
			// Shifts in the next input byte to keep the range at or above 2^24. Both branches must
			// renormalise the same way.
			if (rangeRange < 16777216L) {
				rangeCode = (rangeCode << 8 | lzmaInput[(lzmaInputPos++)] & 0xFF);
				rangeRange <<= 8;
			}
			result = 0;
		} else {
			rangeRange -= bound;
			rangeCode -= bound;
			probabilities[slot] = ((short) (probabilities[slot] - (probabilities[slot] >> 5)));
			if (rangeRange < 16777216L) {
				rangeCode = (rangeCode << 8 | lzmaInput[(lzmaInputPos++)] & 0xFF);
				rangeRange <<= 8;
			}
			result = 1;
		}
		return result;
	}

	private static int decodeTree(int baseIdx)
	{
		// Starts at 1 and reads 8 bits, most significant first. The result is 256..511 with the
		// byte in its low 8 bits, and slots baseIdx+1..baseIdx+255 are used.
		int index = 1;
		do {
			index = (index << 1) | decodeBit(baseIdx + index);
		} while (index < 256);
		return index;
	}

	private static int decodeDirectBits(int numBits)
	{
		// Bits with a fixed even probability: the range is halved per bit. The state is kept in
		// locals and written back once at the end.
		long clip = rangeRange;
		long clipMask = rangeCode;
		int output = 0;
		while (numBits > 0) {
			clip >>= 1;
			output <<= 1;
			if (clipMask >= clip) {
				clipMask -= clip;
				output |= 1;
			}
			if (clip < 16777216L) {
				clip <<= 8;
				clipMask = clipMask << 8 | lzmaInput[(lzmaInputPos++)] & 0xFF;
			}
			numBits--;
		}
		rangeRange = clip;
		rangeCode = clipMask;
		return output;
	}

	private static final int maskFlags(int bitflags)
	{
		if ((bitflags & 0x2) != 0) {
			Graphics gModifier = activeGraphics;
			bitflags = bitflags & 0xFFFFFFFD | 0x40;
		}
		return bitflags;
	}

	static String getString(int id)
	{
		if (encoding == null) {
			checkCondition(false, "Text_GetString.current text encoding is not set, use Text_SetEncoding()");
		}
		String str = null;
		if (GameConfig.useMultipleTextPacks) {
			// The pack number is in the high bits and the string index in the low textPackShift
			// bits. With a shift of 10, id 2053 is pack 2, string 5.
			int stringCut = id >> GameConfig.textPackShift;

			int index = ((1 << GameConfig.textPackShift) - 1 & id);
			// A pack cached whole has its raw bytes freed, so the cache is checked first.
			if ((GameConfig.textChunkCache) && (chunkStringCache != null) && (chunkStringCache[stringCut] != null)) {
				str = chunkStringCache[stringCut][index];
			} else {
				try {
					int len = chunkStringOffsets[stringCut][(index + 1)] - chunkStringOffsets[stringCut][index];
					// A zero-length entry yields null, not an empty string.
					if (len == 0) {
						str = null;
					} else if (!GameConfig.useUtf8Decode) {
						str = new String(resourceData[stringCut], chunkStringOffsets[stringCut][index], len, encoding);
					} else if (!encoding.equals("UTF-8")) {
						str = new String(resourceData[stringCut], chunkStringOffsets[stringCut][index], len, encoding);
					} else {
						str = decodeUtf8(resourceData[stringCut], chunkStringOffsets[stringCut][index], len);
					}
				} catch (Exception e) {
					checkCondition(false, new StringBuffer().append("Text_GetString.unable to create string, might try another encoding.").append(e).toString());
					str = null;
				}
			}
		} else if ((GameConfig.textChunkCache) && (stringCache != null)) {
			str = stringCache[id];
		} else if ((GameConfig.textStringCache) && (cacheMap[id] != -1)) {
			str = stringCache2[(cacheMap[id] & 0xFF)];
		} else {
			try {
				int len = charWidths[(id + 1)] - charWidths[id];
				if (len == 0) {
					str = null;
				} else {
					if (!GameConfig.useUtf8Decode) {
						str = new String(fontData, charWidths[id], len, encoding);
					} else if (!encoding.equals("UTF-8")) {
						str = new String(fontData, charWidths[id], len, encoding);
					} else {
						str = decodeUtf8(fontData, charWidths[id], len);
					}
					// Round-robin ring: the slot's previous id is unmapped before reuse, so
					// cacheMap never points at another id's string.
					if (GameConfig.textStringCache) {
						stringCache2[cacheCursor] = str;
						if (cacheSlots[cacheCursor] != -1) {
							cacheMap[cacheSlots[cacheCursor]] = -1;
						}
						cacheMap[id] = (byte) cacheCursor;
						cacheSlots[cacheCursor] = id;
						cacheCursor += 1;
						if (cacheCursor >= GameConfig.textCacheSize) {
							cacheCursor = 0;
						}
					}
				}

			} catch (Exception e) {
				checkCondition(false, new StringBuffer().append("Text_GetString.unable to create string, might try another encoding.").append(e).toString());
				str = null;
			}
		}
		return str;
	}

	static void buildStringCache(int tab)
	{
		if (!GameConfig.useMultipleTextPacks) {
			checkCondition(false, "WARNING! Trying to call buildStringCache with an index! You can only do that when text_useMultipleTextPacks is true");
		} else if (chunkCounts[tab] != 0) {
			// Every string is decoded while the raw bytes still exist. They are dropped only
			// afterwards, and getString then reads the cache.
			String[] stringCacheTemp = new String[chunkCounts[tab]];
			int countSize = 0;
			for (int z = 0; z < chunkCounts[tab]; z++) {
				stringCacheTemp[z] = getString((tab << GameConfig.textPackShift) + z);
				if (stringCacheTemp[z] != null) {
					countSize += stringCacheTemp[z].length();
				}
			}
			chunkStringCache[tab] = stringCacheTemp;
			chunkStringOffsets[tab] = null;
			resourceData[tab] = null;
			resetStringCache();
			// Estimates two bytes per char and warns above 15360 bytes.
			countSize *= 2;
			if (countSize > 15360) {
				printWarning(new StringBuffer().append("you are caching ").append(getStringTotalLength()).append(" string, this comsume ").append(countSize).append(" byte of memory, you may consider dividing your text in smaller text package").toString());
			}
		}
	}

	static void freeIndex(int index)
	{
		if (!GameConfig.useMultipleTextPacks) {
			checkCondition(false, "Warning! Trying to call Text_FreeIndex(int) when GLLibConfig.text_useMultipleTextPacks is false!");
		} else if (indexMap != null) {
			int tab = indexMap[index];
			// -1 marks an already freed index, so a second call does nothing.
			if (tab == -1) {
				return;
			}
			if (GameConfig.textChunkCache && chunkStringCache[tab] != null) {
				for (int i = 0; i < chunkCounts[tab]; i++) {
					chunkStringCache[tab][i] = null;
				}
				chunkStringCache[tab] = null;
			}
			chunkStringOffsets[tab] = null;
			resourceData[tab] = null;
			chunkCounts[tab] = 0;
			indexMap[index] = -1;
		}
	}

	static int readInt(InputStream is) throws IOException
	{
		// Little-endian: bytes 01 02 00 00 read as 513.
		return (readByte(is) & 0xFF | (readByte(is) & 0xFF) << 8 | (readByte(is) & 0xFF) << 16 | (readByte(is) & 0xFF) << 24);
	}

	static final void fillRectScreen(Graphics g, int x, int y, int w, int h)
	{
		int temp;

		if (GameConfig.rotated) {
			// Rotated screens swap axes: x counts from the bottom edge, y takes the old x, and
			// width and height swap.
			temp = getScreenHeight() - y - h;
			y = x;
			x = temp;

			temp = h;
			h = w;
			w = temp;
		}

		if ((!GameConfig.useScratchClip) || (Sprite.scratchPixels == null)) {
			g.fillRect(x, y, w, h);
		} else {
			// Nothing is drawn here. The clip becomes right and bottom edges, is intersected with
			// the rectangle, then converted back; no overlap leaves a zero or negative size.
			Sprite.clipWidth += Sprite.clipX;Sprite.clipHeight += Sprite.clipY;
			int right = w + x;
			int bottom = h + y;
			Sprite.clipX = (Sprite.clipX > x ? Sprite.clipX : x);
			Sprite.clipY = (Sprite.clipY > y ? Sprite.clipY : y);
			Sprite.clipWidth = (Sprite.clipWidth < right ? Sprite.clipWidth : right);
			Sprite.clipHeight = (Sprite.clipHeight < bottom ? Sprite.clipHeight : bottom);
			Sprite.clipWidth -= Sprite.clipX;Sprite.clipHeight -= Sprite.clipY;
		}
	}

	static final void drawRectScreen(Graphics g, int x, int y, int w, int h, int color, int borderWidth)
	{
		if (GameConfig.rotated) {
			int temp = getScreenHeight() - y - h; y = x;
			x = temp;
			temp = h;
			h = w;
			w = temp;

			color -= 90;
		}

		if ((GameConfig.useFlipTransform) && (Sprite.flipped)) {
			x = Sprite.scaleX(x);
			y = Sprite.scaleY(y);
			w = Sprite.scaleX(w);
			h = Sprite.scaleY(h);
		}

		g.drawRectFrame(x, y, w, h, color, borderWidth);
	}

	// anti-aliased line: each step writes two pixels across the line, weighted by the sub-pixel position
	static void drawGradientLine(Graphics g, int x1, int y1, int x2, int y2, int color, int startAlpha, int endAlpha)
	{
		int width = x2 - x1;
		int height = y2 - y1;

		// Steps along the longer axis so each step moves at most one pixel on the other.
		if (absValue(width) > absValue(height)) {
			int fromX;
			int fromY;
			int fromAlpha;
			int toX;
			int toY;
			int toAlpha;
			// Endpoints and their alphas swap so the loop always runs in increasing order.
			if (x2 < x1) {
				fromX = x2;
				fromY = y2;
				fromAlpha = endAlpha;
				toX = x1;
				toY = y1;
				toAlpha = startAlpha;
			} else {
				fromX = x1;
				fromY = y1;
				fromAlpha = startAlpha;
				toX = x2;
				toY = y2;
				toAlpha = endAlpha;
			}
			int dx = toX - fromX;
			int dy = toY - fromY;
			int slope;
			if (dx != 0) {
				// Slope and alpha step are 16.16 fixed point. A zero run gives zero steps instead
				// of a division by zero.
				slope = (dy << 16) / dx;
			} else {
				slope = 0;
			}
			// Starts one slope step past fromY, since the middle term is always zero.
			int startY = (fromY << 16) + (fromX - fromX) * slope + slope;
			int endY = (toY << 16) + (toX - toX) * slope;
			int alphaStep;
			if (dx != 0) {
				alphaStep = (toAlpha - fromAlpha << 16) / dx;
			} else {
				alphaStep = 0;
			}
			int[] oBuffer = Sprite.obtainIntBuffer(null);
			int alpha = fromAlpha << 16;
			int currentX;
			if (fromX > g.getClipX()) {
				currentX = fromX;
			} else {
				currentX = g.getClipX();
			}
			if (toX >= g.getClipX() + g.getClipWidth()) {
				toX = g.getClipX() + g.getClipWidth();
			}
			// Steps cut off by the clip edge are still applied to position and alpha.
			int skipped = currentX - fromX;
			int posY = startY + slope * skipped;
			alpha = alpha + skipped * alphaStep;
			int clipBottom = g.getClipY() + g.getClipHeight();
			int clipTop = g.getClipY();
			boolean drawn = false;

			for (; currentX < toX; currentX++) {
				int y = posY >> 16;
				if ((y >= clipTop) && (y < clipBottom)) {
					drawn = true;
					int frac = 0xFFFF & posY;
					// An 8-bit coverage weight times the 16.16 alpha leaves weight*alpha/256 in
					// the top byte. Alpha 255 with a quarter fraction gives 190 here. The color's
					// own top byte is ORed into it.
					oBuffer[0] = (65535 - frac >> 8) * alpha & ~0xFFFFFF | color;
					oBuffer[1] = (frac >> 8) * alpha & ~0xFFFFFF | color;
					applyEffects(g, oBuffer, 0, 1, currentX, y, 1, 2, true);
					posY += slope;
					alpha += alphaStep;
				} else {
					posY += slope;
					alpha += alphaStep;
					// A straight line that has left the clip after drawing cannot re-enter it, so
					// the loop stops.
					if (drawn) {
						return;
					}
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
				fromX = x2;
				fromY = y2;
				fromAlpha = endAlpha;
				toX = x1;
				toY = y1;
				toAlpha = startAlpha;
			} else {
				fromX = x1;
				fromY = y1;
				fromAlpha = startAlpha;
				toX = x2;
				toY = y2;
				toAlpha = endAlpha;
			}
			int dx = toX - fromX;
			int dy = toY - fromY;
			int slope;
			if (dy != 0) {
				slope = (dx << 16) / dy;
			} else {
				slope = 0;
			}
			int startX = (fromX << 16) + (fromY - fromY) * slope + slope;
			int endX = (toX << 16) + (toY - toY) * slope;
			int alphaStep;
			if (dy != 0) {
				alphaStep = (toAlpha - fromAlpha << 16) / dy;
			} else {
				alphaStep = 0;
			}
			int alpha = fromAlpha << 16;
			int[] oBuffer = Sprite.tempIntBuffer;
			int currentY;
			if (fromY > g.getClipY()) {
				currentY = fromY;
			} else {
				currentY = g.getClipY();
			}
			if (toY >= g.getClipY() + g.getClipHeight()) {
				toY = g.getClipY() + g.getClipHeight();
			}
			int skipped = currentY - fromY;
			int posX = startX + slope * skipped;
			alpha = alpha + skipped * alphaStep;
			int clipRight = g.getClipX() + g.getClipWidth();
			int clipLeft = g.getClipX();
			boolean drawn = false;

			for (; currentY < toY; currentY++) {
				int x = posX >> 16;
				if ((x >= clipLeft) && (x < clipRight)) {
					drawn = true;
					int frac = 0xFFFF & posX;
					oBuffer[0] = (65535 - frac >> 8) * alpha & ~0xFFFFFF | color;
					oBuffer[1] = (frac >> 8) * alpha & ~0xFFFFFF | color;
					applyEffects(g, oBuffer, 0, 2, x, currentY, 2, 1, true);
					posX += slope;
					alpha += alphaStep;
				} else {
					posX += slope;
					alpha += alphaStep;
					if (drawn) {
						return;
					}
				}
			}
		}
	}

	static void loadResourceAuto(String text, int X)
	{
		if (GameConfig.useCoreResourceManager) {
			loadResourceCompact(text, X);
		} else {
			loadResource(text, X);
		}
	}


	private static int loadTextFromStream(InputStream dataInStream)
	{
		if (!GameConfig.useMultipleTextPacks) {
			try {
				stringCount = readInt(dataInStream);
				// Layout: count, then count end offsets (entry 0 starts at 0), then the string
				// bytes.
				charWidths = new int[stringCount + 1];
				for (int i = 1; i < stringCount + 1; i++) {
					charWidths[i] = readInt(dataInStream);
				}
				fontData = new byte[charWidths[stringCount]];
				readFully(dataInStream, fontData, 0, fontData.length);
			} catch (Exception e) {}
			// Returns data plus four bytes per offset. Three strings ending at 40 give 40 + 16 =
			// 56.
			return fontData.length + (stringCount + 1 << 2);
		}
		int tableID = 0;
		try {
			if (chunkCounts == null) {
				checkCondition(false, "Text_LoadTextFromStream: text_multiple_nbStrings is null");
			}
			tableID = readByte(dataInStream);
			if (tableID >= GameConfig.textMaxPacks) {
				checkCondition(false, "Text_LoadTextFromStream: Trying to load a tab higher than GLLibConfig.text_maxPacks!");
			}
			chunkCounts[tableID] = readInt(dataInStream);
			// Counts beyond 1 << textPackShift are clamped, because higher indices would spill
			// into the pack bits of an id.
			if (chunkCounts[tableID] > 1 << GameConfig.textPackShift) {
				checkCondition(false, new StringBuffer().append("WARNING! You are loading a text pack with more than ").append(1 << GameConfig.textPackShift).append(" strings! All extras will be ignored").toString());
				chunkCounts[tableID] = (1 << GameConfig.textPackShift);
			}
			chunkStringOffsets[tableID] = new int[chunkCounts[tableID] + 1];
			for (int i = 1; i < chunkCounts[tableID] + 1; i++) {
				chunkStringOffsets[tableID][i] = readInt(dataInStream);
			}
			resourceData[tableID] = new byte[chunkStringOffsets[tableID][chunkCounts[tableID]]];
			readFully(dataInStream, resourceData[tableID], 0, resourceData[tableID].length);
		} catch (Exception e) {
			// Read errors are only logged, and tableID is still returned.
			logMessage(new StringBuffer().append("exception during loading ").append(e).toString());
		}
		return tableID;
	}
}

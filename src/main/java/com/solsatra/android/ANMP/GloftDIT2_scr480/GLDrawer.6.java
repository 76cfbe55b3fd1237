package com.solsatra.android.ANMP.GloftDIT2_scr480;

/**
 * Parsed sprite tables, read from a little-endian byte stream. Every read method takes the current
 * read position and returns the position just after its block, so callers must chain them in
 * stream order.
 */
public class GLDrawer
{
	static byte[] outBuffer;
	static int outPos = 0;
	static int bufferStart;
	static int bufferIndex;
	static int chunkCount = 0;
	static int cacheKey;
	public static int[] CRC_TABLE = new int[256];
	int imageIndex;

	public int moduleCount;

	byte[] indexBytes;
	byte[] moduleDataB;
	short[] indexShorts;
	short[] moduleShortB;

	short[] clipShorts;
	short[] clipWidths;
	byte[] clipBytes;
	byte[] clipAlphas;

	byte[] frameBytes;
	short[] frameShorts;
	public short[] frameFirstModule;
	byte[] frameBytes2;
	byte[] advanceBytes;
	byte[] frameDataC;
	short[] frameShortB;
	short[] boundsShorts;

	byte[] boundsBytes;

	/**
	 * Bit flags that decide which optional blocks are present and how wide some fields are. Set it
	 * before calling any read method; a wrong bit shifts every later read position.
	 */
	int own_flags;

	byte[] fModuleByteA;
	short[] fModuleShortA;
	byte[] charOffset;
	short[] fModuleShortB;
	short[] fModuleShortC;
	byte[] fModuleByteC;
	byte[] fModuleByteD;
	byte[] extraData;

	byte[] animByteA;
	short[] animShortA;
	public short[] animStarts;

	byte[] animFrameData;
	byte[] animFrameByteA;
	short[] animFrameShortA;
	byte[] animFrameByteB;
	short[] animFrameShortB;
	short[] animFrameShortC;
	byte[] animFrameByteC;
	byte[] animFrameByteD;
	byte[] animFrameByteE;

	byte[] charExtras;
	byte[] fillBuffer;

	int[] intArrayA;
	int[] intArrayB;
	int[] intArrayC;
	int[] intArrayD;

	private boolean enabled = false;

	static final int[] ensureIntBuffer(final int[] buf, final int size, final int cachedSize)
	{
		int[] pixels;

		if(0 != 0)
		{
			pixels = getPixelBuffer(null);

			if(pixels == buf)
			{
				pixels = new int[size * cachedSize];
			}
		}
		else
			pixels = getPixelBuffer(buf);

		return pixels;
	}

	/**
	 * Interleaved layout: each frame is one 5-byte record A, B, C, D, E. For 3 frames this
	 * consumes 2 count bytes plus 15, ending 17 bytes later. readAnimFrameBlocks reads the same
	 * fields column by column instead.
	 */
	private int readAnimFrames(int readPos, byte[] rawAnims)
	{
		// Counts are stored as little-endian 16-bit values
		short numAnims = (short)((rawAnims[readPos++] & 255) + ((rawAnims[readPos++] & 255) << 8));

		if(0 != 0)
			GLLibConfig.logMessage("nAFrames = " + numAnims);

		// A zero or negative count (stored high byte 0x80 or above) allocates nothing and consumes
		// only the two count bytes; the frame arrays keep what they held before.
		if(numAnims > 0)
		{
			if(0 != 0)
			{
				animFrameData = new byte[numAnims * 5];
				System.arraycopy(rawAnims, readPos, animFrameData, 0, animFrameData.length);
				readPos += animFrameData.length;
			}
			else
			{
				// This test is always true, so frame ids are single bytes and bit 2097152 does not
				// widen them here.
				if(0 == 0 && (0 == 0 || (own_flags & 2097152) == 0))
					animFrameByteA = new byte[numAnims];
				else
					animFrameShortA = new short[numAnims];

				animFrameByteB = new byte[numAnims];

				if(0 != 0)
				{
					animFrameShortB = new short[numAnims];
					animFrameShortC = new short[numAnims];
				}
				else
				{
					animFrameByteC = new byte[numAnims];
					animFrameByteD = new byte[numAnims];
				}

				animFrameByteE = new byte[numAnims];

				for(int frameIdx = 0; frameIdx < numAnims; frameIdx++)
				{
					if(0 == 0 && 0 == 0 || (own_flags & 2097152) == 0)
					{
						if(0 != 0)
							animFrameShortA[frameIdx] = (short)(rawAnims[readPos++] & 255);
						else
							animFrameByteA[frameIdx] = rawAnims[readPos++];
					}
					else
					{
						animFrameShortA[frameIdx] = (short)((rawAnims[readPos++] & 255) + ((rawAnims[readPos++] & 255) << 8));
					}

					animFrameByteB[frameIdx] = rawAnims[readPos++];

					// The test is constant false, so fields C and D are always one signed byte
					// each.
					if(0 != 0)
					{
						if(1 != 0 && (own_flags & 262144) == 0)
						{
							animFrameShortB[frameIdx] = (short)(rawAnims[readPos++]);
							animFrameShortC[frameIdx] = (short)(rawAnims[readPos++]);
						}
						else
						{
							animFrameShortB[frameIdx] = (short)((rawAnims[readPos++] & 255) + ((rawAnims[readPos++] & 255) << 8));
							animFrameShortC[frameIdx] = (short)((rawAnims[readPos++] & 255) + ((rawAnims[readPos++] & 255) << 8));
						}
					}
					else
					{
						animFrameByteC[frameIdx] = rawAnims[readPos++];
						animFrameByteD[frameIdx] = rawAnims[readPos++];
					}

					animFrameByteE[frameIdx] = rawAnims[readPos++];
				}
			}
		}

		return readPos;
	}

	/**
	 * getStride() is 3, so idx 2 reads buf[10]; buf needs at least 3 * idx + 5 entries.
	 */
	private static final int getChannelValue(short[] buf, int idx)
	{
		return buf[1 != 0 ? getStride() * idx + 4 : getStride() * idx + 3];
	}

	/**
	 * Returns false for every cacheKey, because the leading test is constant false.
	 */
	public static final boolean hasLargeFlag()
	{
		return 0 != 0 && (cacheKey & Integer.MIN_VALUE) == 0;
	}

	// Fills the CRC-32 lookup table (reflected polynomial 0xEDB88320)
	private static void buildCrcTable()
	{
		if(0 == 0 && 1 == 0)
			return;

		if(0 != 0)
			outBuffer = new byte[256];

		// Reflected CRC-32 step, eight shifts per entry. For n = 128 the low bit first appears
		// after seven shifts, so CRC_TABLE[128] = 0xEDB88320; CRC_TABLE[1] = 0x77073096.
		for(int n = 0; n < 256; n++)
		{
			int c = n;

			for(int k = 8; k > 0; k--)
			{
				if((c & 1) == 1)
					c = 0xedb88320 ^ (c >>> 1);
				else
					c = c >>> 1;
			}

			CRC_TABLE[n] = c;
		}
	}

	private void flushChunk()
	{
		if(0 == 0)
			return;

		if(0 != 0)
		{
			if(1 != 0 && (own_flags & 33554432) == 0)
				writeInt(computeCrc32(outBuffer, bufferStart, outPos - bufferStart, 0));
			else
			{
				switch(chunkCount)
				{
					case 0:
						writeInt(intArrayC[bufferIndex]);
						break;
					case 1:
						writeInt(intArrayA[imageIndex]);
						break;
					case 2:
						writeInt(intArrayB[imageIndex]);
						break;
					case 3:
						writeInt(intArrayD[bufferIndex]);
						break;
				}
			}

			chunkCount++;
		}
		else
			writeInt(computeCrc32(outBuffer, bufferStart, outPos - bufferStart, 0));
	}

	/**
	 * Always 3: the base of 2 gets the +1, and the final test never adds another.
	 */
	private static final int getStride()
	{
		int stride = 2;

		if(1 != 0)
			stride = 2 + 1;

		return 0 != 0 ? stride + 1 : stride;
	}

	/**
	 * Always 0, because the middle test is constant false; getModuleX is not called.
	 */
	private final int getSpan()
	{
		return 1 != 0 && 0 != 0 && enabled ? (getModuleX(0, 2) - getModuleX(0, 0)) : 0;
	}

	/**
	 * Interleaved layout: per animation one id byte, then a 2-byte little-endian start, 3 bytes
	 * each. Two animations consume 2 + 6 = 8 bytes. readAnimIndex reads the same fields as two
	 * separate columns.
	 */
	private int readAnimTable(int readPos, byte[] rawData)
	{
		short numAnims = (short)((rawData[readPos++] & 255) + ((rawData[readPos++] & 255) << 8));

		if(0 != 0)
			GLLibConfig.logMessage("nAnims = " + numAnims);

		if(numAnims > 0)
		{
			if(0 == 0 && (0 == 0 || (own_flags & 524288) == 0))
				animByteA = new byte[numAnims];
			else
				animShortA = new short[numAnims];

			animStarts = new short[numAnims];

			short byteVal = 0;

			for(int byteIdx = 0; byteIdx < numAnims; byteIdx++)
			{
				if(0 == 0 && 0 == 0 || (own_flags & 524288) == 0)
				{
					if(0 != 0)
						animShortA[byteIdx] = (short)(rawData[readPos++] & 255);
					else
						animByteA[byteIdx] = rawData[readPos++];
				}
				else
				{
					animShortA[byteIdx] = (short)((rawData[readPos++] & 255) + ((rawData[readPos++] & 255) << 8));
				}

				if(0 != 0)
				{
					animStarts[byteIdx] = byteVal;
					byteVal += (short)getGlyphAdvance(byteIdx);
				}
				else
				{
					// Low byte first: bytes 0x10 0x01 give 272.
					animStarts[byteIdx] = (short)((rawData[readPos++] & 255) + ((rawData[readPos++] & 255) << 8));
				}
			}
		}

		return readPos;
	}

	/**
	 * Stream order: count, charExtras (bit 4), indexShorts and moduleShortB (bit 32), clipShorts,
	 * clipWidths, fillBuffer (bit 64). Blocks whose bit is clear take no bytes.
	 */
	private int readModules2(int readPos, byte[] rawData)
	{
		moduleCount = (short)((rawData[readPos++] & 255) + ((rawData[readPos++] & 255) << 8));

		if(0 != 0)
			GLLibConfig.logMessage("nModules = " + moduleCount);

		if(moduleCount > 0)
		{
			// Reduces to own_flags bit 32; the else-if below is never taken.
			if(1 != 0 && (1 == 0 || (own_flags & 32) != 0))
			{
				indexShorts = new short[moduleCount];
				moduleShortB = new short[moduleCount];
			}
			else if(0 != 0 && (1 == 0 || (own_flags & 2) != 0))
			{
				indexBytes = new byte[moduleCount];
				moduleDataB = new byte[moduleCount];
			}

			if(1 != 0)
			{
				clipShorts = new short[moduleCount];
				clipWidths = new short[moduleCount];
			}
			else
			{
				clipBytes = new byte[moduleCount];
				clipAlphas = new byte[moduleCount];
			}

			// allocateBuffers runs for every positive count, before charExtras is filled below.
			if(1 != 0)
				allocateBuffers(moduleCount);

			// charExtras is not allocated here; it must already hold at least moduleCount bytes or
			// arraycopy throws.
			if(1 != 0 && (1 == 0 || (own_flags & 4) != 0))
			{
				System.arraycopy(rawData, readPos, charExtras, 0, moduleCount);
				readPos += moduleCount;
			}

			if(1 != 0 && (1 == 0 || (own_flags & 32) != 0))
			{
				readPos = readShorts(rawData, readPos, indexShorts, 0, moduleCount, false, false);
				readPos = readShorts(rawData, readPos, moduleShortB, 0, moduleCount, false, false);
			}
			else if(0 != 0 && (1 == 0 || (own_flags & 2) != 0))
			{
				System.arraycopy(rawData, readPos, indexBytes, 0, moduleCount);
				readPos += moduleCount;
				System.arraycopy(rawData, readPos, moduleDataB, 0, moduleCount);
				readPos += moduleCount;
			}

			if(1 != 0)
			{
				// Bit 16 selects the readShorts mode, and both clip arrays always use the same one
				// so they stay in step.
				if(1 != 0 && (own_flags & 16) == 0)
				{
					readPos = readShorts(rawData, readPos, clipShorts, 0, moduleCount, true, true);
					readPos = readShorts(rawData, readPos, clipWidths, 0, moduleCount, true, true);
				}
				else
				{
					readPos = readShorts(rawData, readPos, clipShorts, 0, moduleCount, false, false);
					readPos = readShorts(rawData, readPos, clipWidths, 0, moduleCount, false, false);
				}
			}
			else
			{
				System.arraycopy(rawData, readPos, clipBytes, 0, moduleCount);
				readPos += moduleCount;
				System.arraycopy(rawData, readPos, clipAlphas, 0, moduleCount);
				readPos += moduleCount;
			}
		}

		if(1 != 0)
		{
			if(0 != 0)
				GLLibConfig.logMessage("Module usage... offset = " + readPos + " _nModules = " + moduleCount);

			// Runs even when moduleCount is 0, leaving an empty fillBuffer.
			if(1 == 0 || (own_flags & 64) != 0)
			{
				fillBuffer = new byte[moduleCount];
				System.arraycopy(rawData, readPos, fillBuffer, 0, moduleCount);
				readPos += moduleCount;
			}
		}

		return readPos;
	}

	private void beginChunk(final byte[] data, final int length)
	{
		if(0 == 0)
			return;

		writeInt(length);
		bufferStart = outPos;
		appendToBuffer(data);
	}

	/**
	 * Stream order: count, fModuleByteA (one byte each), fModuleShortB, fModuleShortC, then
	 * charOffset (one byte each).
	 */
	private int readFModules(int readPos, byte[] rawData)
	{
		short numFModules = (short)((rawData[readPos++] & 255) + ((rawData[readPos++] & 255) << 8));

		if(0 != 0)
			GLLibConfig.logMessage("nFModules = " + numFModules);

		if(numFModules > 0)
		{
			if(0 != 0)
			{
				boundsBytes = new byte[numFModules << 2];

				readPos = writeStrided(rawData, readPos, boundsBytes, numFModules, 0, 4);
				readPos = writeStrided(rawData, readPos, boundsBytes, numFModules, 1, 4);
				readPos = writeStrided(rawData, readPos, boundsBytes, numFModules, 2, 4);
				readPos = writeStrided(rawData, readPos, boundsBytes, numFModules, 3, 4);
			}
			else
			{
				if(0 == 0 && (0 == 0 || (own_flags & 1048576) == 0))
					fModuleByteA = new byte[numFModules];
				else
					fModuleShortA = new short[numFModules];

				if(1 == 0 && (0 == 0 || (own_flags & 1024) == 0))
				{
					fModuleByteC = new byte[numFModules];
					fModuleByteD = new byte[numFModules];
				}
				else
				{
					fModuleShortB = new short[numFModules];
					fModuleShortC = new short[numFModules];
				}

				charOffset = new byte[numFModules];

				if(0 == 0 && 0 == 0 || (own_flags & 1048576) == 0)
				{
					if(0 != 0)
						readPos = readShorts(rawData, readPos, fModuleShortA, 0, numFModules, true, false);
					else
					{
						System.arraycopy(rawData, readPos, fModuleByteA, 0, numFModules);
						readPos += numFModules;
					}
				}
				else
					readPos = readShorts(rawData, readPos, fModuleShortA, 0, numFModules, false, false);

				if(1 == 0 && (0 == 0 || (own_flags & 1024) == 0))
				{
					System.arraycopy(rawData, readPos, fModuleByteC, 0, numFModules);
					readPos += numFModules;
					System.arraycopy(rawData, readPos, fModuleByteD, 0, numFModules);
					readPos += numFModules;
				}
				else if(0 == 0 && 1 != 0 && (own_flags & 1024) == 0)
				{
					readPos = readShorts(rawData, readPos, fModuleShortB, 0, numFModules, true, true);
					readPos = readShorts(rawData, readPos, fModuleShortC, 0, numFModules, true, true);
				}
				else
				{
					readPos = readShorts(rawData, readPos, fModuleShortB, 0, numFModules, false, false);
					readPos = readShorts(rawData, readPos, fModuleShortC, 0, numFModules, false, false);
				}

				if(0 != 0 && (1 == 0 || (own_flags & 16384) != 0))
				{
					extraData = new byte[numFModules];
					System.arraycopy(rawData, readPos, extraData, 0, numFModules);
					readPos += numFModules;
				}

				System.arraycopy(rawData, readPos, charOffset, 0, numFModules);
				readPos += numFModules;
			}
		}

		return readPos;
	}

	/**
	 * With bit 32768 set, a leading block comes first: its own count, then 4 entries per item,
	 * bytes if bit 1024 is clear and shorts otherwise.
	 */
	private int readFrames(int readPos, byte[] rawData)
	{
		short numWidths;

		if(1 != 0 && (own_flags & 32768) != 0)
		{
			numWidths = (short)((rawData[readPos++] & 255) + ((rawData[readPos++] & 255) << 8));

			if((own_flags & 1024) == 0)
			{
				frameDataC = new byte[numWidths << 2];
				System.arraycopy(rawData, readPos, frameDataC, 0, numWidths << 2);
				readPos += numWidths << 2;
			}
			else
			{
				frameShortB = new short[numWidths << 2];
				readPos = readShorts(rawData, readPos, frameShortB, 0, numWidths << 2, false, false);
			}
		}

		// numWidths now becomes the frame count; the earlier value only sized the leading block.
		numWidths = (short)((rawData[readPos++] & 255) + ((rawData[readPos++] & 255) << 8));

		if(0 != 0)
			GLLibConfig.logMessage("nFrames = " + numWidths);

		if(numWidths > 0)
		{
			if(0 == 0 && (0 == 0 || (own_flags & 2048) == 0))
				frameBytes = new byte[numWidths];
			else
				frameShorts = new short[numWidths];

			frameFirstModule = new short[numWidths];

			if(0 == 0 && 0 == 0 || (own_flags & 2048) == 0)
			{
				if(0 != 0)
					readPos = readShorts(rawData, readPos, frameShorts, 0, numWidths, true, true);
				else
				{
					System.arraycopy(rawData, readPos, frameBytes, 0, numWidths);
					readPos += numWidths;
				}
			}
			else
				readPos = readShorts(rawData, readPos, frameShorts, 0, numWidths, false, false);

			if(0 != 0)
			{
				int cursor = 0;
				int idx = 0;

				do
				{
					frameFirstModule[idx] = (short)cursor;
					cursor += getGlyphWidth(idx);
				}
				while(++idx < numWidths);
			}
			else
			{
				readPos = readShorts(rawData, readPos, frameFirstModule, 0, numWidths, false, false);
			}

			// Prefix sums of signed per-frame bytes, with one extra slot for the total. Bytes 3,
			// 5, -2 give {0, 3, 8, 6}. The do-while needs numWidths >= 1, which the check above
			// guarantees.
			if(1 != 0 && (own_flags & 32768) != 0)
			{
				boundsShorts = new short[numWidths + 1];

				int cursor = 0;
				int idx = 0;

				do
				{
					boundsShorts[idx] = (short)cursor;
					cursor += rawData[readPos++];
				}
				while(++idx < numWidths);

				boundsShorts[boundsShorts.length - 1] = (short) cursor;
			}

			if(0 == 0)
			{
				if(1 != 0)
				{
					// Four column passes of stride 4 build one 4-byte record per frame. With bit
					// 1024 set nothing is read here and readPos does not move.
					int totalSize = numWidths << 2;

					if((own_flags & 1024) == 0)
					{
						frameBytes2 = new byte[totalSize];

						readPos = writeStrided(rawData, readPos, frameBytes2, numWidths, 0, 4);
						readPos = writeStrided(rawData, readPos, frameBytes2, numWidths, 1, 4);
						readPos = writeStrided(rawData, readPos, frameBytes2, numWidths, 2, 4);
						readPos = writeStrided(rawData, readPos, frameBytes2, numWidths, 3, 4);
					}
				}
				else
				{
					if((own_flags & 1024) == 0)
						readPos += numWidths << 2;
					else
						readPos += numWidths << 3;
				}
			}

			if(0 != 0 && (1 == 0 || (own_flags & 8192) != 0))
			{
				int totalSize = numWidths << 2;

				if((own_flags & 1024) == 0)
				{
					advanceBytes = new byte[totalSize];

					readPos = writeStrided(rawData, readPos, advanceBytes, numWidths, 0, 4);
					readPos = writeStrided(rawData, readPos, advanceBytes, numWidths, 1, 4);
					readPos = writeStrided(rawData, readPos, advanceBytes, numWidths, 2, 4);
					readPos = writeStrided(rawData, readPos, advanceBytes, numWidths, 3, 4);
				}
			}
		}

		return readPos;
	}

	/**
	 * Column layout: all A bytes, then all B, C, D and E, numFrames bytes each. Same total size as
	 * readAnimFrames (3 frames: 2 + 15 bytes), but the byte order differs, so the two readers are
	 * not interchangeable.
	 */
	private int readAnimFrameBlocks(int readPos, final byte[] rawStream)
	{
		short numFrames = (short)((rawStream[readPos++] & 255) + ((rawStream[readPos++] & 255) << 8));

		if(0 != 0)
			GLLibConfig.logMessage("nAFrames = " + numFrames);

		if(numFrames > 0)
		{
			if(0 != 0)
			{
				animFrameData = new byte[numFrames * 5];

				readPos = writeStrided(rawStream, readPos, animFrameData, numFrames, 0, 5);
				readPos = writeStrided(rawStream, readPos, animFrameData, numFrames, 1, 5);
				readPos = writeStrided(rawStream, readPos, animFrameData, numFrames, 2, 5);
				readPos = writeStrided(rawStream, readPos, animFrameData, numFrames, 3, 5);
				readPos = writeStrided(rawStream, readPos, animFrameData, numFrames, 4, 5);
			}
			else
			{
				if(0 == 0 && (0 == 0 || (own_flags & 2097152) == 0))
					animFrameByteA = new byte[numFrames];
				else
					animFrameShortA = new short[numFrames];

				animFrameByteB = new byte[numFrames];

				if(0 != 0)
				{
					animFrameShortB = new short[numFrames];
					animFrameShortC = new short[numFrames];
				}
				else
				{
					animFrameByteC = new byte[numFrames];
					animFrameByteD = new byte[numFrames];
				}

				animFrameByteE = new byte[numFrames];

				if(0 == 0 && 0 == 0 || (own_flags & 2097152) == 0)
				{
					if(0 != 0)
						readPos = readShorts(rawStream, readPos, animFrameShortA, 0, numFrames, true, true);
					else
					{
						System.arraycopy(rawStream, readPos, animFrameByteA, 0, numFrames);
						readPos += numFrames;
					}
				}
				else
					readPos = readShorts(rawStream, readPos, animFrameShortA, 0, numFrames, false, false);

				System.arraycopy(rawStream, readPos, animFrameByteB, 0, numFrames);
				readPos += numFrames;

				if(0 != 0)
				{
					if(1 != 0 && (own_flags & 262144) == 0)
					{
						readPos = readShorts(rawStream, readPos, animFrameShortB, 0, numFrames, true, false);
						readPos = readShorts(rawStream, readPos, animFrameShortC, 0, numFrames, true, false);
					}
					else
					{
						readPos = readShorts(rawStream, readPos, animFrameShortB, 0, numFrames, false, false);
						readPos = readShorts(rawStream, readPos, animFrameShortC, 0, numFrames, false, false);
					}
				}
				else
				{
					System.arraycopy(rawStream, readPos, animFrameByteC, 0, numFrames);
					readPos += numFrames;
					System.arraycopy(rawStream, readPos, animFrameByteD, 0, numFrames);
					readPos += numFrames;
				}

				System.arraycopy(rawStream, readPos, animFrameByteE, 0, numFrames);
				readPos += numFrames;
			}
		}

		return readPos;
	}

	/**
	 * Column layout: all id bytes, then numAnims starts via readShorts. Counterpart of
	 * readAnimTable's interleaved records.
	 */
	private int readAnimIndex(int readPos, byte[] rawData)
	{
		short numAnims = (short)((rawData[readPos++] & 255) + ((rawData[readPos++] & 255) << 8));

		if(0 != 0)
			GLLibConfig.logMessage("nAnims = " + numAnims);

		if(numAnims > 0)
		{
			if(0 == 0 && (0 == 0 || (own_flags & 524288) == 0))
				animByteA = new byte[numAnims];
			else
				animShortA = new short[numAnims];

			animStarts = new short[numAnims];

			if(0 == 0 && 0 == 0 || (own_flags & 524288) == 0)
			{
				if(0 != 0)
					readPos = readShorts(rawData, readPos, animShortA, 0, numAnims, true, true);
				else
				{
					System.arraycopy(rawData, readPos, animByteA, 0, numAnims);
					readPos += numAnims;
				}
			}
			else
			{
				readPos = readShorts(rawData, readPos, animShortA, 0, numAnims, false, false);
			}

			if(0 != 0)
			{
				int cursor = 0;

				for(int i = 0; i < numAnims; i++)
				{
					animStarts[i] = (short)cursor;
					cursor += getGlyphAdvance(i);
				}
			}
			else
			{
				readPos = readShorts(rawData, readPos, animStarts, 0, numAnims, false, false);
			}
		}

		return readPos;
	}
}

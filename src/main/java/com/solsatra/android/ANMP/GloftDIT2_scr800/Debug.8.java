package com.solsatra.android.ANMP.GloftDIT2_scr800;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * All state here is static, so input masks, pack reading, string caches and screen buffers are
 * shared by every instance.
 */
public abstract class Debug extends GameView2 implements Runnable
{

	public static Canvas2 currentGraphics = null;
	static int screenWidth6 = 480;
	static int screenHeight6 = 800;
	public static boolean profilerActive;
	public static int profilerCount;
	public static long profileStats[][];
	public static String[] profileLabels;
	public static int overlayRows;
	public static int overlayScroll;
	public static int lineHeight;
	public static int overlayTextColor;
	public static boolean scrollUp;
	public static boolean scrollDirty;
	public static long scrollLastTime;
	public static long scrollAccum;
	public static boolean profilerDetailed;
	public static long toggleAccum;
	public static long toggleLastTime;
	public static boolean profilerPaused;
	static long lastFrameTime;
	private static int clipOriginX;
	private static int clipOriginY;
	private static int bufferWidth;
	private static int bufferHeight;
	private static int elapsedTime;
	private static long[] profilerStartTimes;
	private static short[] profileStackIndices;
	private static int profileDepth;
	private static boolean profilerEnabled;
	private static Frame cachedBuffer = null;
	private static Canvas2 cachedGraphics = null;
	/**
	 * Number of key slots checked by findHighestSetBit and by the per-key input loops.
	 */
	private static int bufferSize = 24;
	private static boolean namedEventActive;
	static int keyCount;
	static int prevKeyMask2;
	static int keyMask;
	static int keyDownMask;
	static int keyPressedMask;
	static int keyReleasedMask;
	static byte[] keyPressedMaskA;
	static byte[] keyPressedMaskB;
	static int firstPressedIndex;
	static long currentTime;
	static int codeTable1;
	static int repeatCountdown;
	static int repeatDelay;
	private static Hashtable cacheB;
	private static Hashtable cacheA;
	private static InputStream dataStream;
	static boolean fullScreenSupported;
	static boolean buffersReady;
	static int activeFlags;
	static int[][] effectParams;
	static Frame backBuffer2;
	static Canvas2 backGraphics;
	static int bufferIndex;
	static int nbStrings;
	private static byte[] stringBytes;
	private static int[] textOffsets;
	private static String[] stringTable;
	private static String[] stringCache;
	private static int[] cacheSlots;
	private static byte[] cacheMap;
	private static int cacheNext;
	static int[] packStringCounts; // nb of string per text package
	private static RecordStore recordStore;
	private static byte[] rmsData;
	private static String currentName;
	private static int[] entryOffsets;
	private static byte[][] subpackData;
	private static InputStream packStream;
	private static int mode;
	private static byte[] packData2;
	private static int bytesRead;
	static short entryCount;
	private static int[] dataOffsets;
	private static short subpackCount;
	private static short[] subpackOffsets;
	private static int currentSubpack;

	protected static void initKeyMappings()
	{
		// The tables are recreated first, so mappings from an earlier call are discarded and the
		// puts below never hit a null table.
		createKeyTables();
		cacheA.put(new Integer(48), new Integer(0x0006));
		cacheA.put(new Integer(49), new Integer(0x0007));
		cacheA.put(new Integer(50), new Integer(0x0001));
		cacheA.put(new Integer(51), new Integer(0x0009));
		cacheA.put(new Integer(52), new Integer(0x0003));
		cacheA.put(new Integer(53), new Integer(0x0005));
		cacheA.put(new Integer(54), new Integer(0x0004));
		cacheA.put(new Integer(55), new Integer(0x000D));
		cacheA.put(new Integer(56), new Integer(0x0002));
		cacheA.put(new Integer(57), new Integer(0x000F));
		cacheA.put(new Integer(35), new Integer(0x0011));
		cacheA.put(new Integer(42), new Integer(0x0010));

		if (1 == 1)
		{
			cacheA.put(new Integer(-6), new Integer(0x0012));
			cacheA.put(new Integer(-7), new Integer(0x0013));
		}
		else
		{
			cacheA.put(new Integer(-6), new Integer(0x0013));
			cacheA.put(new Integer(-7), new Integer(0x0012));
		}

		if (0 == 1)
		{
			cacheA.put(new Integer(0), new Integer(0x0016));
			cacheA.put(new Integer(0), new Integer(0x0017));
		}

		cacheB.put(new Integer(-5), new Integer(0x0005));
		cacheB.put(new Integer(-1), new Integer(0x0001));
		cacheB.put(new Integer(-2), new Integer(0x0002));
		cacheB.put(new Integer(-3), new Integer(0x0003));
		cacheB.put(new Integer(-4), new Integer(0x0004));
	}

	// Updates the input state once per frame
	private void updateFrameState()
	{
		if (0 != 0)
		{
			repeatDelay = -1;
			codeTable1 = -1;
			for (int i = 0; i < bufferSize; i++)
			{
				keyPressedMaskA[i] = keyPressedMaskB[i];
				if (keyPressedMaskB[i] != 0)
				{
					repeatDelay = i;
					if (keyPressedMaskB[i] < 0)
					{
						keyPressedMaskB[i] = 0;
					}
					else if (keyPressedMaskB[i] < 126)
					{
						if (keyPressedMaskB[i] == 1)
						{
							codeTable1 = i;
							lastFrameTime = currentTime;
						}
						keyPressedMaskB[i]++;
						if (i >= 18)
						{
							keyPressedMaskB[i] *= -1;
						}
					}
				}
			}
		}
		else
		{
			// The masks gathered since the last frame become this frame's readable state. The
			// pressed and released accumulators are then zeroed so each press or release shows for
			// one frame only. keyDownMask is left alone because it tracks keys still held.
			keyCount = keyPressedMask;
			prevKeyMask2 = keyReleasedMask;
			keyMask = keyDownMask;
			keyPressedMask = 0;
			keyReleasedMask = 0;
			lastFrameTime = currentTime;
		}
		// While repeatCountdown is positive, every frame ends by clearing all key masks, so input
		// is dropped until it reaches zero or below. Integer.MAX_VALUE holds input off with no
		// countdown. The clear still runs on the frame where the subtraction takes the value to
		// zero or below: with 5 left and firstPressedIndex 10, it drops to -5 and input is cleared
		// one last time.
		if (repeatCountdown > 0)
		{
			if (1 != 0 && repeatCountdown != Integer.MAX_VALUE)
				repeatCountdown -= firstPressedIndex;
			resetFrameCounters();
		}
	}

	public static void createKeyTables()
	{
		cacheB = new Hashtable();
		cacheA = new Hashtable();
	}

	// Resets the input state
	public static void resetFrameCounters()
	{
		if (0 != 0)
		{
			if (keyPressedMaskA != null && keyPressedMaskB != null)
			{
				for (int i = 0; i < bufferSize; i++)
				{
					keyPressedMaskA[i] = 0;
					keyPressedMaskB[i] = 0;
				}
			}
		}
		else
		{
			keyCount = 0;
			prevKeyMask2 = 0;
			keyMask = 0;
			keyDownMask = 0;
			keyPressedMask = 0;
			keyReleasedMask = 0;
		}
	}

	public static int findHighestSetBit()
	{
		if (0 != 0)
		{
			int key = bufferSize;
			while (true)
			{
				if (--key < 0)
				{
					break;
				}
				if (keyPressedMaskA[key] > 0)
				{
					return key;
				}
			}
			return -1;
		}
		else
		{
			// Bits are scanned from bufferSize - 1 down to 0, so only the lowest 24 bits of
			// keyMask count. With keyMask 0x14 (bits 2 and 4) the result is 4; with no bit set it
			// is -1.
			int mask = keyMask;
			int key = bufferSize;
			while (true)
			{
				if (--key < 0)
				{
					key = -1;
					break;
				}
				if ((mask & (1 << key)) != 0)
				{
					return key;
				}
			}
			return key;
		}
	}

	private static void closePackStream()
	{
		if (packStream != null)
		{
			try
			{
				packStream.close();
			}
			catch (Exception e)
			{
			}
			packStream = null;
		}
		// The byte count restarts even when no stream was open, so positions start at 0 for the
		// next pack.
		bytesRead = 0;
	}

	private static void readSubpackOffsets()
	{
		int count;
		// The last subpack has no next start offset, so its size runs to entryCount. With
		// subpackOffsets {0, 5, 9} and entryCount 12, subpack 2 holds 3 entries and subpack 0
		// holds 5.
		if (currentSubpack == subpackCount - 1)
		{
			count = entryCount - subpackOffsets[currentSubpack];
		}
		else
		{
			count = subpackOffsets[currentSubpack + 1] - subpackOffsets[currentSubpack];
		}
		if (0 != 0)
		{
			logError(new StringBuffer().append("   nb of data in this subpack : ").append(count).toString());
		}
		// count + 1 little-endian ints are read, one more than the entries in the subpack. Three
		// entries consume 16 bytes.
		dataOffsets = new int[count + 1];
		for (int i = 0; i < count + 1; i++)
		{
			dataOffsets[i] = readInt32();
			if (0 != 0)
			{
				logError(new StringBuffer().append("   data ").append(i).append(" is @ offset : ").append(dataOffsets[i]).toString());
			}
		}
	}

	private static void closePackInput()
	{
		try {
		if (dataStream != null)
		{
			try
			{
				dataStream.close();
			}
			catch (Throwable t)
			{
			}
			// packStream is dropped together with dataStream but is not closed here on its own.
			dataStream = null;
			packStream = null;
		}
		} catch (Throwable t)
		{
		}
	}

	public static void closePack()
	{
		if (0 != 0)
		{
			logError(new StringBuffer().append("[CORE].Pack_Close_CORE ").append(currentName).toString());
		}
		closePackInput();
		currentName = null;
		entryOffsets = null;
		subpackData = (byte[][]) null;
	}

	static final void releaseCachedPack()
	{
		closeCurrentSource();
		// Only mode 3 keeps the whole pack in memory. The buffer is released after the source is
		// closed, and gc is asked to reclaim it.
		if (mode == 3)
		{
			packData2 = null;
		}
		else if (mode == 2 && 0 != 0)
		{
			rmsData = null;
		}
		if (1 != 0)
		{
			System.gc();
		}
	}

	private static final void closeCurrentSource()
	{
		if (0 != 0)
		{
			closePack();
		}
		else
		{
			closePackStream();
		}
	}

	static int readUnsignedByte()
	{
		int b = 0;
		try
		{
			// bytesRead goes up by one per call, so it follows the read position in packStream.
			b = packStream.read();
		}
		catch (Exception e)
		{
			reportError(false, "Pack_Read.IO exception occured");
		}
		if (b < 0)
		{
			reportError(false, "Pack_Read.EOF");
		}
		bytesRead++;
		return b;
	}

	//	readShort for LittleEndian
	static int readUnsignedShort()
	{
		// Bytes are read low first. The pair 0x34, 0x12 gives 0x1234. The mask keeps each byte to
		// 0..255 before shifting.
		int low = readUnsignedByte() & 0xff;
		int high = (readUnsignedByte() & 0xff) << 8;
		return low | high;
	}

	static int readInt32()
	{
		int b0 = readUnsignedByte() & 0xff;
		int b1 = (readUnsignedByte() & 0xff) << 8;
		int b2 = (readUnsignedByte() & 0xff) << 16;
		// The top byte shifted by 24 lands in the sign bit. Bytes FF FF FF FF give -1, and any
		// value from 2^31 up comes back negative.
		int b3 = (readUnsignedByte() & 0xff) << 24;
		return b0 | b1 | b2 | b3;
	}

	private static void initStringCache()
	{
		if (50 > 255)
		{
			reportError(false, new StringBuffer().append("text_stringCachePoolSize is ").append(50).append(" but should be <= 255").toString());
		}
		if (stringCache == null)
		{
			stringCache = new String[50];
			cacheSlots = new int[50];
		}
		// cacheMap keeps one byte per string, and -1 means the string has no slot. It is only
		// reallocated when too short, so it can be longer than nbStrings. Both arrays are refilled
		// with -1 on every call, and slots are handed out again from 0.
		if ((cacheMap == null) || (cacheMap.length < nbStrings))
		{
			cacheMap = new byte[nbStrings];
		}
		for (int i = 0; i < cacheSlots.length; i++)
		{
			cacheSlots[i] = -1;
		}
		for (int i = 0; i < cacheMap.length; i++)
		{
			cacheMap[i] = -1;
		}
		cacheNext = 0;
	}

	final static int countLoadedStrings()
	{
		int count = 0;
		if (1 != 0)
		{
			if (packStringCounts == null)
			{
				logError("No strings loaded!");
				count = 0;
			}
			else
			{
				// Text package counts are summed over 32 packages, so packStringCounts must hold
				// at least 32 entries. With no counts loaded the total is 0.
				for (int i = 0; i < 32; i++)
				{
					count += packStringCounts[i];
				}
			}
		}
		else
		{
			count = nbStrings;
		}
		return count;
	}

	static void loadStringTables()
	{
		if (1 != 0)
		{
			for (int i = 0; i < 32; i++)
			{
				buildStringCache(i);
			}
		}
		else
		{
			String[] strings = new String[nbStrings];
			int totalChars = 0;
			for (int i = 0; i < nbStrings; i++)
			{
				strings[i] = getString(i);
				if (strings[i] != null)
				{
					totalChars += strings[i].length();
				}
			}
			stringTable = strings;
			textOffsets = null;
			stringBytes = null;
			if (1 != 0)
			{
				System.gc();
			}
			int stringMemory = totalChars * 2;
			if (stringMemory > 15360)
			{
				logWarning(new StringBuffer().append("you are caching ").append(countLoadedStrings()).append(" string, this comsume ").append(stringMemory).append(" byte of memory, you may consider dividing your text in smaller text package").toString());
			}
		}
	}

	static void unloadStringTables()
	{
		if (1 != 0)
		{
			for (int i = 0; i < 32; i++)
			{
				freeTextIndex(i);
			}
		}
		else
		{
			if (stringTable != null)
			{
				for (int i = 0; i < nbStrings; i++)
				{
					stringTable[i] = null;
				}
				stringTable = null;
			}
			textOffsets = null;
			stringBytes = null;
			nbStrings = 0;
		}
	}

	private static void closeRecordStore()
	{
		if (recordStore != null)
		{
			try
			{
				recordStore.close();
			}
			catch (RecordStoreException e)
			{
				logError(new StringBuffer().append("ERROR! Failed closing RMS: ").append(e).toString());
			}
			// The reference is dropped even if close fails, so a later call does not try to close
			// the same store again.
			recordStore = null;
		}
	}

	static void endProfilerEvent()
	{
		if (namedEventActive && System.getProperty("EMU://EndNamedEvent") == null)
		{
			reportError(false, "Failed to call EndNamedEvent");
		}
		// Begin/end calls must pair up. The depth is decremented first, and the timestamp goes to
		// the event index at the new depth.
		if (profilerEnabled)
		{
			profileDepth--;
			if ((profileDepth < 0) || (profileDepth >= 200))
			{
				reportError(false, "Profiler: Begin/End event match problem");
			}
			profilerStartTimes[profileStackIndices[profileDepth]] = System.currentTimeMillis();
		}
	}

	private static void updateProfilerStats()
	{
		if (1 == 0 && profilerActive && profilerCount > 0)
		{
			for (int i = profilerCount - 1; i >= 0; i--)
			{
				if (profileLabels[i] != null)
				{
					if (i == 0)
					{
						long newFrameTime = System.currentTimeMillis();
						if (profileStats[i][5] == 0)
							profileStats[i][5] = (newFrameTime - 1);
						profileStats[i][6] += newFrameTime - profileStats[i][5];
						profileStats[i][5] = newFrameTime;
						profileStats[i][2]++;
						profileStats[i][3]++;
						if (profileStats[i][6] > 1000)
						{
							if (profileStats[i][3] < profileStats[i][7])
								profileStats[i][7] = profileStats[i][3];
							if (profileStats[i][3] > profileStats[i][8])
								profileStats[i][8] = profileStats[i][3];
							profileStats[i][10] = profileStats[i][3];
							profileStats[i][3] = 0;
							profileStats[i][1] += profileStats[i][6];
							profileStats[i][6] = 0;
							profileStats[i][9] = (profileStats[i][2] * 1000 / profileStats[i][1]);
						}
					}
					else
					{
						if (profileStats[i][3] > 0)
							profileStats[i][11]++;
						if (profileStats[i][6] < profileStats[i][7])
							profileStats[i][7] = profileStats[i][6];
						if (profileStats[i][6] > profileStats[i][8])
							profileStats[i][8] = profileStats[i][6];
						profileStats[i][1] += profileStats[i][6];
						profileStats[i][10] = profileStats[i][6];
						profileStats[i][6] = 0;
						profileStats[i][9] = (profileStats[i][1] / profileStats[i][2]);
						profileStats[i][4] = profileStats[i][3];
						profileStats[i][3] = 0;
						profileStats[i][14] = (profileStats[i][1] / profileStats[i][11]);
					}
				}
			}
		}
	}

	private static void resetProfilerStats()
	{
		if (1 == 0)
		{
			for (int i = profilerCount - 1; i >= 0; i--)
			{
				for (int j = 0; j < 15; j++)
				{
					profileStats[i][j] = 0;
					if ((j == 7) || (j == 12))
					{
						profileStats[i][j] = 99999999;
					}
				}
			}
		}
	}

	public static void clearProfilerOverlay()
	{
		if (1 == 0 && profilerCount > 0)
		{
			currentGraphics.setColor(0);
			int sw = screenWidth6;
			int sh = screenHeight6;
			fillRectScaled(currentGraphics, 0, 0, sw, sh);
			int oldColor = overlayTextColor;
			overlayTextColor = 0xFFFFFF;
			drawProfilerOverlay();
			overlayTextColor = oldColor;
		}
	}

	public static void drawProfilerOverlay()
	{
		if (1 == 0 && profilerCount > 0)
		{
			int y = overlayScroll;
			int color = overlayTextColor;
			currentGraphics.setColor(color);
			for (int i = 0; i < profilerCount; i++)
			{
				if (profileLabels[i] != null)
				{
					drawString(profileLabels[i], 10, y, 20);
					int indent = 10 + 10;
					if (i == 0)
					{
						drawString(new StringBuffer().append("Cur FPS ").append(profileStats[i][10]).toString(), indent, y += lineHeight, 20);
						drawString(new StringBuffer().append("AVG FPS ").append(profileStats[i][9]).toString(), indent, y += lineHeight, 20);
						drawString(new StringBuffer().append("Min FPS ").append(profileStats[i][7]).toString(), indent, y += lineHeight, 20);
						drawString(new StringBuffer().append("Max FPS ").append(profileStats[i][8]).toString(), indent, y += lineHeight, 20);
					}
					else
					{
						drawString(new StringBuffer().append("Cur Frame MS ").append(profileStats[i][10]).toString(), indent, y += lineHeight, 20);
						drawString(new StringBuffer().append("AVG Frame MS ").append(profileStats[i][14]).toString(), indent, y += lineHeight, 20);
						drawString(new StringBuffer().append("Min Frame MS ").append(profileStats[i][7]).toString(), indent, y += lineHeight, 20);
						drawString(new StringBuffer().append("Max Frame MS ").append(profileStats[i][8]).toString(), indent, y += lineHeight, 20);
						drawString(new StringBuffer().append("Exec Count ").append(profileStats[i][4]).toString(), indent, y += lineHeight, 20);
						if (profileStats[i][4] > 1)
						{
							drawString(new StringBuffer().append("AVG Exec MS ").append(profileStats[i][9]).toString(), indent, y += lineHeight, 20);
							drawString(new StringBuffer().append("Min Exec MS ").append(profileStats[i][12]).toString(), indent, y += lineHeight, 20);
							drawString(new StringBuffer().append("Max Exec MS ").append(profileStats[i][13]).toString(), indent, y += lineHeight, 20);
						}
					}
					y += lineHeight;
				}
			}
			if (!profilerPaused)
			{
				updateProfilerScroll();
			}
		}
	}

	private static void updateProfilerScroll()
	{
		if (1 == 0)
		{
			if (overlayRows * (lineHeight * 6) > screenHeight6)
			{
				long currentTime = System.currentTimeMillis();
				if (scrollLastTime == 0)
					scrollLastTime = (currentTime - 1);
				scrollAccum += currentTime - scrollLastTime;
				scrollLastTime = currentTime;
				if (scrollAccum > 1000)
				{
					scrollDirty = true;
					scrollAccum = 0;
				}
				int m = screenHeight6 - overlayRows * (lineHeight * 6);
				if ((!scrollUp) && (overlayScroll < m))
				{
					scrollUp = true;
				}
				else if ((scrollUp) && (overlayScroll > 0))
				{
					scrollUp = false;
				}
				if (scrollDirty)
				{
					if (scrollUp)
					{
						overlayScroll += lineHeight;
					}
					else
					{
						overlayScroll -= lineHeight;
					}
					scrollDirty = false;
				}
			}
		}
	}

	// Writes value little-endian at offset and returns the offset after it
	static int writeInt32LE(byte[] buffer, int offset, int value)
	{
		// Unsigned shifts split the value into bytes, low byte first. 0x12345678 at offset 4 fills
		// bytes 4..7 with 78 56 34 12 and returns 8. buffer needs room for offset + 4. readInt32
		// reads this layout back.
		buffer[offset++] = (byte) (value & 0xff);
		buffer[offset++] = (byte) (value >>> 8 & 0xff);
		buffer[offset++] = (byte) (value >>> 16 & 0xff);
		buffer[offset++] = (byte) (value >>> 24 & 0xff);
		return offset;
	}

	public static void copyScreenArea(int x, int y, int width, int height, int destX, int destY, int anchor)
	{
		// Draws through currentGraphics, which must be set before this is called.
		copyArea(currentGraphics, x, y, width, height, destX, destY, anchor);
	}

	static final void setColorRGB(Canvas2 g, int red, int green, int blue)
	{
		if (g == null)
		{
			reportError(false, "setColor: Graphics parameter is null!");
		}
		if (red > 255)
		{
			reportError(false, "setColor. red is bigger than 0xFF");
		}
		if (green > 255)
		{
			reportError(false, "setColor. green is bigger than 0xFF");
		}
		if (blue > 255)
		{
			reportError(false, "setColor. blue is bigger than 0xFF");
		}
		// Components are packed as 0xRRGGBB. (255, 128, 0) gives 0xFF8000.
		g.setColor(red << 16 | green << 8 | blue);
	}

	static final void fillRectScaled(Canvas2 g, int x, int y, int width, int height)
	{
		int drawX;
		int drawY;
		int drawW;
		int drawH;
		if (0 != 0)
		{
			// rotated screen
			drawX = Sprite.displayHeight - y - height;
			drawY = x;
			drawW = height;
			drawH = width;
		}
		else
		{
			drawX = x;
			drawY = y;
			drawW = width;
			drawH = height;
		}
		if (0 != 0 && Sprite.scaleEnabled)
		{
			if (0 != 0)
			{
				if (Sprite.scaleByShift)
				{
					drawX <<= Sprite.scaleShiftX;
				}
				else
				{
					drawX = drawX * Sprite.scaleNumX / Sprite.scaleDenX;
				}
			}
			if (0 != 0)
			{
				if (Sprite.scaleByShift)
				{
					drawY <<= Sprite.scaleShiftY;
				}
				else
				{
					drawY = drawY * Sprite.scaleNumY / Sprite.scaleDenY;
				}
			}
			if (0 != 0)
			{
				if (Sprite.scaleByShift)
				{
					drawW <<= Sprite.scaleShiftX;
				}
				else
				{
					drawW = drawW * Sprite.scaleNumX / Sprite.scaleDenX;
				}
			}
			if (0 != 0)
			{
				if (Sprite.scaleByShift)
				{
					drawH <<= Sprite.scaleShiftY;
				}
				else
				{
					drawH = drawH * Sprite.scaleNumY / Sprite.scaleDenY;
				}
			}
		}
		if (1 != 0 && Sprite.targetPixels != null)
		{
			// getColor gives 0xRRGGBB, and the top byte is forced to 0xFF so the pixel is opaque.
			// 0x00FF00 is written as 0xFF00FF00. When no pixel target is set, the Graphics fill is
			// used instead.
			Sprite.fillRectARGB(Sprite.targetPixels, Sprite.targetWidth, Sprite.targetHeight, Sprite.targetStride, drawX, drawY, drawW, drawH, 0xff000000 | g.getColor());
		}
		else if (0 != 0)
		{
			Frame tempImage = Frame.createImage(drawW, drawH);
			Canvas2 tempGraphics = tempImage.getGraphics();
			tempGraphics.setColor(g.getColor());
			tempGraphics.fillRect(0, 0, drawW, drawH);
			g.drawImage(tempImage, drawX, drawY, 0);
		}
		else
		{
			g.fillRect(drawX, drawY, drawW, drawH);
		}
	}

	static final void fillTriangle(Canvas2 g, int x1, int y1, int x2, int y2, int x3, int y3)
	{
		int drawX1;
		int drawY1;
		int drawX2;
		int drawY2;
		int drawX3;
		int drawY3;
		if (0 != 0)
		{
			// rotated screen
			drawX1 = Sprite.displayHeight - y1;
			drawX2 = Sprite.displayHeight - y2;
			drawX3 = Sprite.displayHeight - y3;
			drawY3 = x3;
			drawY2 = x2;
			drawY1 = x1;
		}
		else
		{
			drawX1 = x1;
			drawY1 = y1;
			drawX2 = x2;
			drawY2 = y2;
			drawX3 = x3;
			drawY3 = y3;
		}
		g.fillTriangle(drawX1, drawY1, drawX2, drawY2, drawX3, drawY3);
	}

	static void logWarning(String message)
	{
		logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		logError(new StringBuffer().append("WARNING . ").append(message).toString());
		logError("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
	}

	public static void drawProfilerFps()
	{
		if (1 == 0 && profilerDetailed && profilerActive && profilerCount > 0)
		{
			currentGraphics.setColor(0);
			int width = screenWidth6 >> 1;
			int height = lineHeight + 5;
			fillRectScaled(currentGraphics, 0, 0, width, height);
			currentGraphics.setColor(0xFFFFFF);
			drawString(new StringBuffer().append("Cur FPS ").append(profileStats[0][10]).toString(), 10, 5, 20);
		}
	}

	private static void updateProfilerInput()
	{
		if (1 == 0 && profilerCount > 0)
		{
			if (wasKeyPressed(16))
			{
				toggleLastTime = System.currentTimeMillis();
				if (!profilerActive && profilerPaused)
				{
					profilerPaused = false;
					profilerActive = false;
					toggleAccum = 0;
					return;
				}
			}
			int key = findHighestSetBit();
			if (key == 16)
			{
				long now = System.currentTimeMillis();
				toggleAccum += now - toggleLastTime;
				toggleLastTime = now;
				if (toggleAccum > 2000)
				{
					if (!profilerActive && !profilerPaused)
					{
						profilerActive = true;
						resetProfilerStats();
					}
					else if (profilerActive && !profilerPaused)
					{
						profilerPaused = true;
						profilerActive = false;
					}
					toggleAccum = 0;
				}
			}
			else
			{
				toggleAccum = 0;
			}
			if (profilerPaused)
			{
				if (key != 1 && key != 8)
				{
					if ((key == 2 || key == 14) && overlayScroll > screenHeight6 - overlayRows * (lineHeight * 6))
					{
						overlayScroll -= 3;
					}
				}
				else if (overlayScroll < 0)
				{
					overlayScroll += 3;
				}
			}
		}
	}

	private static void paintProfiler()
	{
		if (1 == 0 && profilerCount > 0)
		{
			if (!profilerActive)
			{
				if (profilerPaused)
				{
					clearProfilerOverlay();
				}
			}
			else if (!profilerDetailed)
			{
				drawProfilerOverlay();
			}
			else
			{
				drawProfilerFps();
			}
		}
	}

	final static void initScreenBuffers()
	{
		activeFlags = 0;
		elapsedTime = 0;
		clipOriginX = 0;
		clipOriginY = 0;
		bufferWidth = screenWidth6;
		bufferHeight = screenHeight6;
		// All 16 entries start null. getLayoutX and getLayoutY read entry 13, so it must be
		// allocated before either is called.
		effectParams = new int[16][];
		if (0 != 0)
		{
			effectParams[0] = new int[5];
			initStateEntry(0);
		}
		if (0 != 0)
		{
			effectParams[1] = new int[6];
			initStateEntry(1);
		}
		if (0 != 0)
		{
			effectParams[9] = new int[3];
			initStateEntry(9);
		}
		if (0 != 0)
		{
			effectParams[10] = new int[6];
			initStateEntry(10);
		}
		if (0 != 0)
		{
			effectParams[11] = new int[20];
			initStateEntry(11);
		}
		if (0 != 0)
		{
			effectParams[12] = new int[2];
			initStateEntry(12);
		}
		if (0 != 0)
		{
			effectParams[13] = new int[5];
			initStateEntry(13);
		}
		if (0 != 0)
		{
			effectParams[14] = new int[1];
			initStateEntry(14);
		}
		if (0 != 0)
		{
			effectParams[15] = new int[7];
			initStateEntry(15);
		}
		if (0 != 0)
		{
			effectParams[5] = new int[1];
			initStateEntry(5);
		}
		if (0 != 0)
		{
			effectParams[6] = new int[1];
			initStateEntry(6);
		}
		if (0 != 0)
		{
			effectParams[7] = new int[2];
			initStateEntry(7);
		}
		if (0 != 0)
		{
			effectParams[8] = new int[2];
			initStateEntry(8);
		}
		// The back buffer is only created when fullScreenSupported is set. It is sized from
		// screenWidth6 x screenHeight6 (480 x 800 by default). Otherwise backBuffer2 keeps its
		// previous value, yet buffersReady is still set below.
		if (fullScreenSupported)
		{
			if (0 != 0 || 0 != 0)
			{
				if (cachedBuffer == null || cachedGraphics == null)
				{
					reportError(false, "PXF_Init failed to use existing Buffer!");
				}
				backBuffer2 = cachedBuffer;
				backGraphics = cachedGraphics;
			}
			else
			{
				if (0 != 0)
				{
					int number = bufferWidth;
					bufferWidth = bufferHeight;
					bufferHeight = number;
				}
				backBuffer2 = Frame.createImage(bufferWidth, bufferHeight);
				backGraphics = backBuffer2.getGraphics();
			}
		}
		bufferIndex = 0;
		buffersReady = true;
	}

	/**
	 * In slot 1 of effectParams[13], the value 100 means the position comes from slots 3 (X) and 4
	 * (Y). Any other value is returned as it is for both axes. With {0, 100, 0, 40, 60} X is 40
	 * and Y is 60; with {0, 25, ...} both are 25. The entry must hold at least 5 ints.
	 */
	final static int getLayoutX()
	{
		int result = effectParams[13][1];
		return result == 100 ? effectParams[13][3] : result;
	}

	final static int getLayoutY()
	{
		int result = effectParams[13][1];
		return result == 100 ? effectParams[13][4] : result;
	}
}

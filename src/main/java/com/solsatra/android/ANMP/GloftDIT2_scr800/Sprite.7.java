package com.solsatra.android.ANMP.GloftDIT2_scr800;

// Reads the module, frame, animation and animation-frame tables from packed sprite
// data, applies the cache effect, and holds the CRC table and checksum helpers.
// Members used here, declared in other parts:
//   private int readShortSamples(byte[] data, int offset, short[] dest, int destOffset, int count, boolean z, boolean z1)
//   private int copyStridedBytes(byte[] data, int offset, byte[] dest, int count, int index, int stride)
//   public static int crc32(byte[] data, int offset, int length, int seed)
//   private void allocateScratchBuffers(int count)
//   public final int getGlyphIndex(int index)
//   final int getCharWidth(int index)
//   private static void writeInt(int value)
//   private static void writeBytes(byte[] data)
//   static int[] getPixelBuffer(int[] source)
//   final int getFrameOffsetX(int i, int i1)
//   public void setPixels(int[] pixels, int x, int y, int i2, int i3)
public class Sprite {
	static byte[] crcBuffer;
	static int bufferEnd;
	static int bufferStart;
	static int cacheIndex;
	static int cacheStep;
	public static int sharedValue;
	public static int[] crcTable = new int[256];
	private static int[] cacheEffect;
	int moduleIndex;
	public int moduleCount;
	byte[] moduleAlphaA;
	byte[] moduleAlphaB;
	short[] moduleShortsA;
	short[] moduleShortsB;
	short[] moduleWidths;
	short[] moduleHeights;
	byte[] moduleWidthsBytes;
	byte[] moduleHeightsBytes;
	byte[] charIndexBytes;
	short[] charIndexShorts;
	public short[] frameOffsets;
	byte[] frameData;
	byte[] frameExtra;
	int flags;
	byte[] chunkBytesA;
	short[] chunkShortsA;
	short[] chunkShortsB;
	byte[] charModuleBytes;
	byte[] charModuleIndexBytes;
	short[] charModuleIndexShorts;
	byte[] chunkBytesD;
	short[] chunkShortsD;
	short[] chunkShortsE;
	byte[] chunkBytesE;
	byte[] chunkBytesF;
	byte[] chunkBytesG;
	byte[] animBytes;
	short[] animShorts;
	public short[] animOffsets;
	byte[] aFrameData;
	byte[] aFrameIdBytes;
	short[] aFrameIdShorts;
	byte[] aFrameTimes;
	short[] aFrameXShorts;
	short[] aFrameYShorts;
	byte[] aFrameXBytes;
	byte[] aFrameYBytes;
	byte[] aFrameFlags;
	int[] cacheInts;
	byte[] moduleTypes;
	byte[] moduleUsage;
	int[] frameTableA;
	int[] frameTableB;
	int[] frameOffsets2;
	private boolean cacheEnabled = false;

	static final int[] allocPixelBuffer(int[] source, int width, int height) {
		int[] buffer;
		if (0 != 0) {
			buffer = getPixelBuffer((int[]) null);
			if (buffer == source) {
				buffer = new int[width * height];
			}
		} else {
			buffer = getPixelBuffer(source);
		}
		return buffer;
	}

	/**
	 * Reads record-interleaved animation frames: a 2-byte little-endian count, then 5 bytes per
	 * frame in the order id, time, x, y, flags. The offset advances by 2 + 5 * n.
	 */
	private int readAFrames(int offset, byte[] src) {
		int off = offset;
		int n = src[off++] & 0xff;
		n += (src[off++] & 0xff) << 8;
		// The count is cast to short, so a value of 0x8000 or more turns negative. Bytes 0xFF 0xFF
		// give -1, no table is read, and only the 2 count bytes are consumed.
		n = (short) n;
		if (0 != 0) {
			Debug.log(new StringBuffer().append("nAFrames = ").append(n)
					.toString());
		}
		if (n > 0) {
			if (0 != 0) {
				aFrameData = new byte[5 * n];
				System.arraycopy(src, off, aFrameData, 0, aFrameData.length);
				off += aFrameData.length;
			} else {
				if (0 == 0 && (0 == 0 || (flags & (1 << 21)) == 0)) {
					aFrameIdBytes = new byte[n];
				} else {
					aFrameIdShorts = new short[n];
				}
				aFrameTimes = new byte[n];
				if (0 != 0) {
					aFrameXShorts = new short[n];
					aFrameYShorts = new short[n];
				} else {
					aFrameXBytes = new byte[n];
					aFrameYBytes = new byte[n];
				}
				aFrameFlags = new byte[n];
				for (int idx = 0; idx < n; idx++) {
					if (0 == 0 && 0 == 0 || (flags & (1 << 21)) == 0) {
						if (0 != 0) {
							aFrameIdShorts[idx] = (short) (src[off++] & 0xff);
						} else {
							aFrameIdBytes[idx] = src[off++];
						}
					} else {
						aFrameIdShorts[idx] = (short) ((src[off++] & 0xff) + ((src[off++] & 0xff) << 8));
					}
					aFrameTimes[idx] = src[off++];
					if (0 != 0) {
						if (1 != 0 && (flags & (1 << 18)) == 0) {
							aFrameXShorts[idx] = (short) src[off++];
							aFrameYShorts[idx] = (short) src[off++];
						} else {
							aFrameXShorts[idx] = (short) ((src[off++] & 0xff) + ((src[off++] & 0xff) << 8));
							aFrameYShorts[idx] = (short) ((src[off++] & 0xff) + ((src[off++] & 0xff) << 8));
						}
					} else {
						aFrameXBytes[idx] = src[off++];
						aFrameYBytes[idx] = src[off++];
					}
					// Every byte consumed here comes from the fixed 5-byte record. A different
					// record size would misalign every following frame and section.
					aFrameFlags[idx] = src[off++];
				}
			}
		}
		return off;
	}

	// Reads one entry of a fixed-stride record table.
	private static final int readSlot(short[] table, int index) {
		int slot;
		if (1 != 0) {
			int stride;
			if (1 != 0) {
				stride = 2 + 1;
			} else {
				stride = 2;
			}
			// Records are 3 shorts wide, starting 4 shorts into the table. Index 2 reads
			// table[10], so the table needs at least 3 * index + 5 entries.
			slot = (0 != 0 ? stride + 1 : stride) * index + 4;
		} else {
			int stride;
			if (1 != 0) {
				stride = 2 + 1;
			} else {
				stride = 2;
			}
			slot = (0 != 0 ? stride + 1 : stride) * index + 3;
		}
		return table[slot];
	}

	/**
	 * Combines setPixels with the pixel effect. cacheEffect must be non-null, and cacheEffect[0]
	 * must be 1; any other mode only logs and draws nothing.
	 */
	private void applyCacheEffect(int[] p, int x, int y, int index, int pixel) {
		if (1 != 0 && cacheEffect[0] == 1) {
			// Both bounds are inclusive. With cacheEffect[6] = 10 and cacheEffect[8] = 20, pixels
			// 10 and 20 both get the effect.
			boolean bEffect = pixel >= cacheEffect[6]
					&& pixel <= cacheEffect[8];

			// The order differs by index. For index cacheEffect[9], the effect is applied first
			// and the single draw uses it. For any other index, the plain draw happens first, then
			// a second draw with index cacheEffect[9] picks up the effect.
			if (index == cacheEffect[9]) {
				if (bEffect) {
					Debug.applyPixelEffect(p, x, y, cacheEffect[2], cacheEffect[3],
							cacheEffect[4], cacheEffect[5], 0);
				}
				setPixels(p, x, y, index, pixel);
			} else {
				setPixels(p, x, y, index, pixel);
				if (bEffect) {
					Debug.applyPixelEffect(p, x, y, cacheEffect[2], cacheEffect[3],
							cacheEffect[4], cacheEffect[5], 0);
					setPixels(p, x, y, cacheEffect[9], pixel);
				}
			}
		} else {
			Debug.log(new StringBuffer()
					.append("Unknown Cache Effect is set: ")
					.append(cacheEffect[0]).toString());
		}
	}

	private static void buildCrcTable() {
		if (0 != 0 || 0 != 0) {
			if (0 != 0) {
				crcBuffer = new byte[256];
			}
			int n = 0;
			while (n < 256) {
				int k;
				int c;
				c = n;
				for (k = 8; k > 0; --k) {
					if ((c & 1) == 1)
						c = 0xedb88320 ^ (c >>> 1);
					else
						c = c >>> 1;
				}
				crcTable[n++] = c;
			}
		}
	}

	private void updateChecksum() {
		if (0 != 0) {
			if (0 != 0) {
				if (1 != 0 && (flags & (1 << 25)) == 0) {
					writeInt(crc32(crcBuffer, bufferStart, bufferEnd
							- bufferStart, 0));
				} else {
					switch (cacheStep) {
					case 0:
						writeInt(frameOffsets2[cacheIndex]);
						break;
					case 1:
						writeInt(frameTableA[moduleIndex]);
						break;
					case 2:
						writeInt(frameTableB[moduleIndex]);
						break;
					case 3:
						writeInt(cacheInts[cacheIndex]);
						break;
					}
				}
				++cacheStep;
			} else {
				writeInt(crc32(crcBuffer, bufferStart, bufferEnd - bufferStart,
						0));
			}
		}
	}

	private final int getEffectDelta() {
		return (1 != 0 && 0 != 0 && cacheEnabled) ? (getFrameOffsetX(
				0, 2) - getFrameOffsetX(0, 0))
				: 0;
	}

	/**
	 * Each animation record is 3 bytes: one frame-count byte, then a 2-byte little-endian offset.
	 * For example, 05 10 00 stores count 5 and offset 16.
	 */
	private int readAnims(int offset, byte[] src) {
		int off = offset;
		int n = src[off++] & 0xff;
		n += (src[off++] & 0xff) << 8;
		n = (short) n;
		if (0 != 0) {
			Debug.log(new StringBuffer().append("nAnims = ").append(n).toString());
		}
		if (n > 0) {
			if (0 == 0 && (0 == 0 || (flags & (1 << 19)) == 0)) {
				animBytes = new byte[n];
			} else {
				animShorts = new short[n];
			}
			animOffsets = new short[n];
			int nOffset = 0;
			for (int idx = 0; idx < n; idx++) {
				if (0 == 0 && 0 == 0 || (flags & (1 << 19)) == 0) {
					if (0 != 0) {
						animShorts[idx] = (short) (src[off++] & 0xff);
					} else {
						animBytes[idx] = src[off++];
					}
				} else {
					animShorts[idx] = (short) ((src[off++] & 0xff) + ((src[off++] & 0xff) << 8));
				}
				if (0 != 0) {
					animOffsets[idx] = (short) nOffset;
					nOffset += (short) getGlyphIndex(idx);
				} else {
					animOffsets[idx] = (short) ((src[off++] & 0xff) + ((src[off++] & 0xff) << 8));
				}
			}
		}
		return off;
	}

	/**
	 * Section order is fixed: count, types if bit 2 is set, the two short tables if bit 5 is set,
	 * then widths and heights. A flag that does not match the data shifts every later read.
	 */
	private int readModules2(int offset, byte[] src) {
		int off = offset;
		int n = src[off++] & 0xff;
		n += (src[off++] & 0xff) << 8;
		// moduleCount stays as read even when it is zero or negative. The tables are then left as
		// they were, and callers must rely on the count.
		moduleCount = (short) n;
		if (0 != 0) {
			Debug.log(new StringBuffer().append("nModules = ").append(
					moduleCount).toString());
		}
		if (moduleCount > 0) {
			if (1 != 0 && (1 == 0 || (flags & (1 << 5)) != 0)) {
				moduleShortsA = new short[moduleCount];
				moduleShortsB = new short[moduleCount];
			} else {
				if (0 != 0 && (1 == 0 || (flags & 2) != 0)) {
					moduleAlphaA = new byte[moduleCount];
					moduleAlphaB = new byte[moduleCount];
				}
			}
			if (1 != 0) {
				moduleWidths = new short[moduleCount];
				moduleHeights = new short[moduleCount];
			} else {
				moduleWidthsBytes = new byte[moduleCount];
				moduleHeightsBytes = new byte[moduleCount];
			}
			if (1 != 0) {
				allocateScratchBuffers(moduleCount);
			}
			if (1 != 0 && (1 == 0 || (flags & (1 << 2)) != 0)) {
				// moduleTypes is not allocated in this method, so it must already hold at least
				// moduleCount bytes when bit 2 is set.
				System.arraycopy(src, off, moduleTypes, 0, moduleCount);
				off += moduleCount;
			}
			if (1 != 0 && (1 == 0 || (flags & (1 << 5)) != 0)) {
				off = readShortSamples(src, off, moduleShortsA, 0, moduleCount,
						false, false);
				off = readShortSamples(src, off, moduleShortsB, 0, moduleCount,
						false, false);
			} else {
				if (0 != 0 && (1 == 0 || (flags & 2) != 0)) {
					System.arraycopy(src, off, moduleAlphaA, 0, moduleCount);
					off += moduleCount;
					System.arraycopy(src, off, moduleAlphaB, 0, moduleCount);
					off += moduleCount;
				}
			}
			if (1 != 0) {
				// Bit 4 selects the readShortSamples mode for widths and heights. Both calls must
				// use the same mode so they consume matching layouts.
				if (1 != 0 && (flags & (1 << 4)) == 0) {
					off = readShortSamples(src, off, moduleWidths, 0,
							moduleCount, true, true);
					off = readShortSamples(src, off, moduleHeights, 0,
							moduleCount, true, true);
				} else {
					off = readShortSamples(src, off, moduleWidths, 0,
							moduleCount, false, false);
					off = readShortSamples(src, off, moduleHeights, 0,
							moduleCount, false, false);
				}
			} else {
				System.arraycopy(src, off, moduleWidthsBytes, 0, moduleCount);
				off += moduleCount;
				System.arraycopy(src, off, moduleHeightsBytes, 0, moduleCount);
				off += moduleCount;
			}
		}
		if (0 != 0) {
			if (0 != 0) {
				Debug.log(new StringBuffer().append(
						"Module usage... offset = ").append(off).append(
						" _nModules = ").append(moduleCount).toString());
			}
			if (1 == 0 || (flags & (1 << 6)) != 0) {
				moduleUsage = new byte[moduleCount];
				System.arraycopy(src, off, moduleUsage, 0, moduleCount);
				off += moduleCount;
			}
		}
		return off;
	}

	private void startCacheChunk(byte[] id, int frame) {
		if (0 != 0) {
			writeInt(frame);
			bufferStart = bufferEnd;
			writeBytes(id);
		}
	}

	/**
	 * Frame-module layout: a count n, n index bytes, the two short columns, then n bytes for
	 * chunkBytesD. chunkBytesD is read last, so it must stay at the end of the section.
	 */
	private int readFModules(int offset, byte[] src) {
		int off = offset;
		int n = src[off++] & 0xff;
		n += (src[off++] & 0xff) << 8;
		n = (short) n;
		if (0 != 0) {
			Debug.log(new StringBuffer().append("nFModules = ").append(n)
					.toString());
		}
		if (n > 0) {
			if (0 != 0) {
				charModuleBytes = new byte[n << 2];
				off = copyStridedBytes(src, off, charModuleBytes, n, 0, 4);
				off = copyStridedBytes(src, off, charModuleBytes, n, 1, 4);
				off = copyStridedBytes(src, off, charModuleBytes, n, 2, 4);
				off = copyStridedBytes(src, off, charModuleBytes, n, 3, 4);
			} else {
				if (0 == 0 && (0 == 0 || (flags & (1 << 20)) == 0)) {
					charModuleIndexBytes = new byte[n];
				} else {
					charModuleIndexShorts = new short[n];
				}
				if (1 == 0 && (0 == 0 || (flags & (1 << 10)) == 0)) {
					chunkBytesE = new byte[n];
					chunkBytesF = new byte[n];
				} else {
					chunkShortsD = new short[n];
					chunkShortsE = new short[n];
				}
				chunkBytesD = new byte[n];
				if (0 == 0 && 0 == 0 || (flags & (1 << 20)) == 0) {
					if (0 != 0) {
						off = readShortSamples(src, off, charModuleIndexShorts,
								0, n, true, false);
					} else {
						System.arraycopy(src, off, charModuleIndexBytes, 0, n);
						off += n;
					}
				} else {
					off = readShortSamples(src, off, charModuleIndexShorts, 0,
							n, false, false);
				}
				if (1 == 0 && (0 == 0 || (flags & (1 << 10)) == 0)) {
					System.arraycopy(src, off, chunkBytesE, 0, n);
					off += n;
					System.arraycopy(src, off, chunkBytesF, 0, n);
					off += n;
				} else if (0 == 0 && 1 != 0 && (flags & (1 << 10)) == 0) {
					off = readShortSamples(src, off, chunkShortsD, 0, n,
							true, true);
					off = readShortSamples(src, off, chunkShortsE, 0, n,
							true, true);
				} else {
					off = readShortSamples(src, off, chunkShortsD, 0, n,
							false, false);
					off = readShortSamples(src, off, chunkShortsE, 0, n,
							false, false);
				}
				if (0 != 0 && (1 == 0 || (flags & (1 << 14)) != 0)) {
					chunkBytesG = new byte[n];
					System.arraycopy(src, off, chunkBytesG, 0, n);
					off += n;
				}
				System.arraycopy(src, off, chunkBytesD, 0, n);
				off += n;
			}
		}
		return off;
	}

	/**
	 * With bit 15 set, an extra block precedes the frame count: its own count m, then 4 * m bytes,
	 * or 4 * m shorts when bit 10 is set.
	 */
	private int readFrames2(int offset, byte[] src) {
		int off = offset;
		if (1 != 0 && (flags & (1 << 15)) != 0) {
			int n = src[off++] & 0xff;
			n += (src[off++] & 0xff) << 8;
			n = (short) n;
			if ((flags & (1 << 10)) == 0) {
				chunkBytesA = new byte[n << 2];
				System.arraycopy(src, off, chunkBytesA, 0, n << 2);
				off += n << 2;
			} else {
				chunkShortsA = new short[n << 2];
				off = readShortSamples(src, off, chunkShortsA, 0, n << 2,
						false, false);
			}
		}
		// A second count, n, for the frames follows any such block.
		int n = src[off++] & 0xff;
		n += (src[off++] & 0xff) << 8;
		n = (short) n;
		if (0 != 0) {
			Debug.log(new StringBuffer().append("nFrames = ").append(n)
					.toString());
		}
		if (n > 0) {
			if (0 == 0 && (0 == 0 || (flags & (1 << 11)) == 0)) {
				charIndexBytes = new byte[n];
			} else {
				charIndexShorts = new short[n];
			}
			frameOffsets = new short[n];
			if (0 == 0 && 0 == 0 || (flags & (1 << 11)) == 0) {
				if (0 != 0) {
					off = readShortSamples(src, off, charIndexShorts, 0, n,
							true, true);
				} else {
					System.arraycopy(src, off, charIndexBytes, 0, n);
					off += n;
				}
			} else {
				off = readShortSamples(src, off, charIndexShorts, 0, n, false,
						false);
			}
			if (0 != 0) {
				int nWidth = 0;
				for (int idx = 0; idx < n; idx++) {
					frameOffsets[idx] = (short) nWidth;
					nWidth += (short) getCharWidth(idx);
				}
			} else {
				// Frame offsets follow the n index bytes directly. The section order must not
				// change.
				off = readShortSamples(src, off, frameOffsets, 0, n, false,
						false);
			}
			if (1 != 0 && (flags & (1 << 15)) != 0) {
				// Running sum of the per-frame counts, with the total in the last slot.
				chunkShortsB = new short[n + 1];
				int nSum = 0;
				for (int idx = 0; idx < n; idx++) {
					chunkShortsB[idx] = (short) nSum;
					// The per-frame counts are read as signed bytes, so 0xFF adds -1. For counts
					// 2, 0, 3 the table becomes 0, 2, 2, 5. The sum is stored as a short and wraps
					// past 32767.
					nSum += src[off++];
				}
				chunkShortsB[chunkShortsB.length - 1] = (short) nSum;
			}
			if (0 == 0) {
				if (1 != 0) {
					int size = n << 2;
					// Four passes are made with column index 0 to 3 and stride 4, consuming 4 * n
					// bytes. With bit 10 set, nothing is read here and frameData keeps its earlier
					// value. The returned offset then points at whatever follows the per-frame
					// counts.
					if ((flags & (1 << 10)) == 0) {
						frameData = new byte[size];
						off = copyStridedBytes(src, off, frameData, n, 0, 4);
						off = copyStridedBytes(src, off, frameData, n, 1, 4);
						off = copyStridedBytes(src, off, frameData, n, 2, 4);
						off = copyStridedBytes(src, off, frameData, n, 3, 4);
					}
				} else if ((flags & (1 << 10)) == 0) {
					off += n << 2;
				} else {
					off += n << 3;
				}
			}
			if (0 != 0 && (1 == 0 || (flags & (1 << 13)) != 0)) {
				int size = n << 2;
				if ((flags & (1 << 10)) == 0) {
					frameExtra = new byte[size];
					off = copyStridedBytes(src, off, frameExtra, n, 0, 4);
					off = copyStridedBytes(src, off, frameExtra, n, 1, 4);
					off = copyStridedBytes(src, off, frameExtra, n, 2, 4);
					off = copyStridedBytes(src, off, frameExtra, n, 3, 4);
				}
			}
		}
		return off;
	}

	/**
	 * Holds the same fields as readAFrames, but stored column by column: all ids, then all times,
	 * all x, all y, all flags. The two readers are not interchangeable on the same data.
	 */
	private int readAFrameTable(int offset, byte[] src) {
		int off = offset;
		int n = src[off++] & 0xff;
		n += (src[off++] & 0xff) << 8;
		n = (short) n;
		if (0 != 0) {
			Debug.log(new StringBuffer().append("nAFrames = ").append(n)
					.toString());
		}
		if (n > 0) {
			if (0 != 0) {
				aFrameData = new byte[5 * n];
				off = copyStridedBytes(src, off, aFrameData, n, 0, 5);
				off = copyStridedBytes(src, off, aFrameData, n, 1, 5);
				off = copyStridedBytes(src, off, aFrameData, n, 2, 5);
				off = copyStridedBytes(src, off, aFrameData, n, 3, 5);
				off = copyStridedBytes(src, off, aFrameData, n, 4, 5);
			} else {
				if (0 == 0 && (0 == 0 || (flags & (1 << 21)) == 0)) {
					aFrameIdBytes = new byte[n];
				} else {
					aFrameIdShorts = new short[n];
				}
				aFrameTimes = new byte[n];
				if (0 != 0) {
					aFrameXShorts = new short[n];
					aFrameYShorts = new short[n];
				} else {
					aFrameXBytes = new byte[n];
					aFrameYBytes = new byte[n];
				}
				aFrameFlags = new byte[n];
				if (0 == 0 && 0 == 0 || (flags & (1 << 21)) == 0) {
					if (0 != 0) {
						off = readShortSamples(src, off, aFrameIdShorts, 0, n,
								true, true);
					} else {
						System.arraycopy(src, off, aFrameIdBytes, 0, n);
						off += n;
					}
				} else {
					off = readShortSamples(src, off, aFrameIdShorts, 0, n, false,
							false);
				}
				System.arraycopy(src, off, aFrameTimes, 0, n);
				off += n;
				if (0 != 0) {
					if (1 != 0 && (flags & (1 << 18)) == 0) {
						off = readShortSamples(src, off, aFrameXShorts, 0, n,
								true, false);
						off = readShortSamples(src, off, aFrameYShorts, 0, n,
								true, false);
					} else {
						off = readShortSamples(src, off, aFrameXShorts, 0, n,
								false, false);
						off = readShortSamples(src, off, aFrameYShorts, 0, n,
								false, false);
					}
				} else {
					System.arraycopy(src, off, aFrameXBytes, 0, n);
					off += n;
					System.arraycopy(src, off, aFrameYBytes, 0, n);
					off += n;
				}

				System.arraycopy(src, off, aFrameFlags, 0, n);
				off += n;
			}
		}
		return off;
	}

	/**
	 * Column layout: n count bytes, then all n offsets, read through readShortSamples. readAnims
	 * reads the same fields interleaved.
	 */
	private int readAnimTable(int offset, byte[] src) {
		int off = offset;
		int n = src[off++] & 0xff;
		n += (src[off++] & 0xff) << 8;
		n = (short) n;
		if (0 != 0) {
			Debug.log(new StringBuffer().append("nAnims = ").append(n).toString());
		}
		if (n > 0) {
			if (0 == 0 && (0 == 0 || (flags & (1 << 19)) == 0)) {
				animBytes = new byte[n];
			} else {
				animShorts = new short[n];
			}
			animOffsets = new short[n];
			if (0 == 0 && 0 == 0 || (flags & (1 << 19)) == 0) {
				if (0 != 0) {
					off = readShortSamples(src, off, animShorts, 0, n, true,
							true);
				} else {
					System.arraycopy(src, off, animBytes, 0, n);
					off += n;
				}
			} else {
				off = readShortSamples(src, off, animShorts, 0, n, false, false);
			}
			if (0 != 0) {
				int nOffset = 0;
				for (int idx = 0; idx < n; idx++) {
					animOffsets[idx] = (short) nOffset;
					nOffset += (short) getGlyphIndex(idx);
				}
			} else {
				off = readShortSamples(src, off, animOffsets, 0, n, false,
						false);
			}
		}
		return off;
	}
}

package com.solsatra.android.ANMP.GloftDIT2_scr800;

/**
 * Holds the palettes and the header fields of the current chunk that decodeImage reads.
 */
public class Sprite {

	// Sprite colour encoding algorithms
	public static final int ENCODE_FORMAT_I256 = 22018;
	public static final int ENCODE_FORMAT_A8_I32 = 933;
	public static final int ENCODE_FORMAT_A32_I8 = 1443;
	public static final int ENCODE_FORMAT_A256_I64 = -24476;
	public static final int ENCODE_FORMAT_A256_I64RLE = -22976;
	public static final int ENCODE_FORMAT_A256_I128 = -24280;
	public static final int ENCODE_FORMAT_A256_I127RLE = -24281;
	public static final int ENCODE_FORMAT_A256_I256 = -23198;
	public static final int ENCODE_FORMAT_A256_I256RLE = -23978;
	public static final int ENCODE_FORMAT_I64RLE = 25840;
	public static final int ENCODE_FORMAT_I16 = 5632;
	public static final int ENCODE_FORMAT_I4 = 1024;
	public static final int ENCODE_FORMAT_I2 = 512;
	public static final int ENCODE_FORMAT_I127RLE = 10225;
	public static final int ENCODE_FORMAT_I256RLE = 22258;

	public static int sharedValue;

	int currentPalette;
	int[][] palettes;
	short[][] shortPalettes;
	static byte[] tempByteBuffer;
	static short[] colorIndex;
	static int[] tempIntBuffer;

	/**
	 * chunkType picks the decoder in decodeImage.
	 */
	short chunkType;
	int chunkLength;
	int chunkOffset;

	/**
	 * Decodes one module of width * height pixels, starting at data[offset], in the format named
	 * by chunkType. Output goes into the shared static buffer as colours from
	 * palettes[currentPalette]. Returns false only when palettes or that row is null, and then
	 * nothing is written.
	 */
	private boolean decodeImage(byte[] data, int offset, int width, int height) {
		short[] paletteShort = null;
		int[] paletteInt = null;
		byte alframeTransparentColorByte = 0;
		int frameTransparentColorInt = 0;
		short frameTransparentColorShort = 0;

		// The constant conditions pick one output form; as written, pixels go to tempIntBuffer as
		// int colours.
		if (true) {
			// Allocated once on first use and shared by every Sprite, so each call overwrites what
			// the previous call decoded. 24576 entries hold 192 x 128 pixels; a 160 x 160 module
			// (25600) reaches the assert below.
			if (tempIntBuffer == null)
				tempIntBuffer = new int[24576];

			if (width * height > tempIntBuffer.length) {
				Debug.assertTrue(false,
						"DecodeImage_Algorithm: Module WxH > temp_int.length ("
								+ width + " x " + height + " = " + width
								* height + " > " + tempIntBuffer.length + ")!"
								+ " Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
			}

		} else if (false) {
			if (colorIndex == null)
				colorIndex = new short[24576];

			if (width * height > colorIndex.length) {
				Debug.assertTrue(false,
						"DecodeImage_Algorithm: Module WxH > temp_short.length ("
								+ width + " x " + height + " = " + width
								* height + " > " + colorIndex.length + ")! "
								+ " Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
			}

		} else {
			if (tempByteBuffer == null)
				tempByteBuffer = new byte[24576];

			if (width * height > tempByteBuffer.length) {
				Debug.assertTrue(false,
						"DecodeImage_Algorithm: Module WxH > temp_byte.length ("
								+ width + " x " + height + " = " + width
								* height + " > " + tempByteBuffer.length + ")! "
								+ " Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
			}
		}

		if (false) {
			if (shortPalettes == null)
				return false;
			else {
				paletteShort = shortPalettes[currentPalette];
				if (paletteShort == null)
					return false;
			}
		}

		// Checked before decoding, so a missing palette returns false without touching the buffer.
		if (true) {
			if (palettes == null)
				return false;
			else {
				paletteInt = palettes[currentPalette];
				if (paletteInt == null)
					return false;
			}
		}

		// The constant before each && enables or disables that format. A chunk whose format is
		// disabled falls through to the final branch, which logs its name and asserts.
		if (true && chunkType == ENCODE_FORMAT_I64RLE) {

			int mask, offset32, size, color, length;
			// Here chunkLength is the index mask and chunkOffset the shift to the run field. With
			// mask 0x3F and shift 6, the byte 0xC5 gives palette entry 5 and run 3, so four
			// pixels.
			mask = chunkLength;
			offset32 = chunkOffset;
			size = width * height;

			int idx = 0, run, color32 = 0;
			short colorShort = 0;
			alframeTransparentColorByte = 0;

			while (idx < size) {
				color = data[offset++] & 0x000000FF;

				if (true) {
					color32 = paletteInt[color & mask];
				} else if (false) {
					colorShort = paletteShort[color & mask];
				} else {
					alframeTransparentColorByte = (byte) (color & mask);
				}
				// the high bits hold the run length minus one
				run = color >> offset32;
				length = run;
				// Starting length at run makes this do-while write run + 1 pixels, so every byte
				// yields at least one pixel.
				do {
					if (true) {
						tempIntBuffer[idx++] = color32;
					} else if (false) {
						colorIndex[idx++] = colorShort;
					} else {
						tempByteBuffer[idx++] = alframeTransparentColorByte;
					}
				} while (--length >= 0);
			}

		} else if (true && chunkType == ENCODE_FORMAT_I127RLE) {

			int encodedCode;
			int val;
			int idx = offset;
			int len = width * height;
			int dst = 0;

			// A byte of 127 or less is itself the palette index of one pixel. A larger byte is
			// followed by the index to repeat: 0x83 0x07 gives three pixels of entry 7, and 0x80
			// gives none but still consumes two bytes.
			while (dst < len) {
				encodedCode = data[idx++] & 0xFF;

				if (encodedCode > 127) {
					// run: (code - 128) copies of the next index
					val = data[idx++] & 0xFF;

					encodedCode -= 0x80;
					while (encodedCode-- > 0) {
						if (true) {
							tempIntBuffer[dst++] = paletteInt[val];
						} else if (false) {
							colorIndex[dst++] = paletteShort[val];
						} else {
							tempByteBuffer[dst++] = (byte) (val);
						}
					}

				} else {
					if (true) {
						tempIntBuffer[dst++] = paletteInt[encodedCode];
					} else if (false) {
						colorIndex[dst++] = paletteShort[encodedCode];
					} else {
						tempByteBuffer[dst++] = (byte) (encodedCode);
					}
				}
			}

		} else if (true && chunkType == ENCODE_FORMAT_I256RLE) {

			int encodedCode;
			int val;
			// Source and destination sit one before their next slot because every access
			// pre-increments. The loop ends once the last pixel, width * height - 1, has been
			// written.
			int idx = offset - 1;
			int len = width * height - 1;
			int dst = -1;

			int val32 = 0;
			short val16 = 0;
			byte val8 = 0;

			while (dst < len) {

				// The byte is read signed, so codes 0x80 and above come out negative; codes 0 to
				// 127 take the run branch below.
				encodedCode = data[++idx];
				if (encodedCode < 0) {
					// negative code: copy (code & 0x7F) raw indices
					val = encodedCode & 0x7F;
					// Same do-while rule: 0x82 0x01 0x02 copies entries 1 and 2, and 0x80 still
					// copies one index.
					do {
						if (true) {
							tempIntBuffer[++dst] = paletteInt[data[++idx] & 0xFF];
						} else if (false) {
							colorIndex[++dst] = paletteShort[data[++idx] & 0xFF];
						} else {
							tempByteBuffer[++dst] = (byte) (data[++idx] & 0xFF);
						}
					} while (--val > 0);

				} else {
					if (true) {
						val32 = paletteInt[data[++idx] & 0xFF];
					} else if (false) {
						val16 = paletteShort[data[++idx] & 0xFF];
					} else {
						val8 = (byte) (data[++idx] & 0xFF);
					}

					encodedCode &= 0x7F;

					// A do-while always writes at least once, so a count of 0 behaves like 1. The
					// bytes 0x03 0x09 give three pixels of palette entry 9.
					do {
						if (true) {
							tempIntBuffer[++dst] = val32;
						} else if (false) {
							colorIndex[++dst] = val16;
						} else {
							tempByteBuffer[++dst] = val8;
						}
					} while (--encodedCode > 0);
				}
			}

		} else if (true && chunkType == ENCODE_FORMAT_I16) {

			int left = width * height;
			int dst = 0;
			int src = offset;

			// two pixels per byte
			int size = (left + ((left & 0x01) == 0 ? 0 : 2)) >> 1;
			int tempdata;

			while (--size >= 0) {
				tempdata = data[src++];
				if (true) {
					// The high nibble is the earlier pixel; masking after the shift removes the
					// sign extension of the byte.
					tempIntBuffer[dst++] = paletteInt[(tempdata >> 4) & 0x0F];
					tempIntBuffer[dst++] = paletteInt[tempdata & 0x0F];
				} else if (false) {
					colorIndex[dst++] = paletteShort[(tempdata >> 4) & 0x0F];
					colorIndex[dst++] = paletteShort[tempdata & 0x0F];
				} else {
					tempByteBuffer[dst++] = (byte) ((tempdata >> 4) & 0x0F);
					tempByteBuffer[dst++] = (byte) (tempdata & 0x0F);
				}
			}

		} else if (true && chunkType == ENCODE_FORMAT_I4) {

			int left = width * height;
			int dst = 0;
			int src = offset;

			// four pixels per byte
			int size = (left + ((left & 0x03) == 0 ? 0 : 4)) >> 2;
			int tempdata;

			while (--size >= 0) {
				tempdata = data[src++];
				if (true) {
					tempIntBuffer[dst++] = paletteInt[(tempdata >> 6) & 0x03];
					tempIntBuffer[dst++] = paletteInt[(tempdata >> 4) & 0x03];
					tempIntBuffer[dst++] = paletteInt[(tempdata >> 2) & 0x03];
					tempIntBuffer[dst++] = paletteInt[tempdata & 0x03];
				} else if (false) {
					colorIndex[dst++] = paletteShort[(tempdata >> 6) & 0x03];
					colorIndex[dst++] = paletteShort[(tempdata >> 4) & 0x03];
					colorIndex[dst++] = paletteShort[(tempdata >> 2) & 0x03];
					colorIndex[dst++] = paletteShort[tempdata & 0x03];
				} else {
					tempByteBuffer[dst++] = (byte) ((tempdata >> 6) & 0x03);
					tempByteBuffer[dst++] = (byte) ((tempdata >> 4) & 0x03);
					tempByteBuffer[dst++] = (byte) ((tempdata >> 2) & 0x03);
					tempByteBuffer[dst++] = (byte) (tempdata & 0x03);
				}
			}

		} else if (true && chunkType == ENCODE_FORMAT_I2) {

			int left = width * height;
			int dst = 0;
			int src = offset;

			// eight pixels per byte
			int size = (left + ((left & 0x07) == 0 ? 0 : 8)) >> 3;
			int tempdata;

			while (--size >= 0) {
				tempdata = data[src++];
				if (true) {
					tempIntBuffer[dst++] = paletteInt[(tempdata >> 7) & 0x01];
					tempIntBuffer[dst++] = paletteInt[(tempdata >> 6) & 0x01];
					tempIntBuffer[dst++] = paletteInt[(tempdata >> 5) & 0x01];
					tempIntBuffer[dst++] = paletteInt[(tempdata >> 4) & 0x01];
					tempIntBuffer[dst++] = paletteInt[(tempdata >> 3) & 0x01];
					tempIntBuffer[dst++] = paletteInt[(tempdata >> 2) & 0x01];
					tempIntBuffer[dst++] = paletteInt[(tempdata >> 1) & 0x01];
					tempIntBuffer[dst++] = paletteInt[tempdata & 0x01];
				} else if (false) {
					colorIndex[dst++] = paletteShort[(tempdata >> 7) & 0x01];
					colorIndex[dst++] = paletteShort[(tempdata >> 6) & 0x01];
					colorIndex[dst++] = paletteShort[(tempdata >> 5) & 0x01];
					colorIndex[dst++] = paletteShort[(tempdata >> 4) & 0x01];
					colorIndex[dst++] = paletteShort[(tempdata >> 3) & 0x01];
					colorIndex[dst++] = paletteShort[(tempdata >> 2) & 0x01];
					colorIndex[dst++] = paletteShort[(tempdata >> 1) & 0x01];
					colorIndex[dst++] = paletteShort[tempdata & 0x01];
				} else {
					tempByteBuffer[dst++] = (byte) ((tempdata >> 7) & 0x01);
					tempByteBuffer[dst++] = (byte) ((tempdata >> 6) & 0x01);
					tempByteBuffer[dst++] = (byte) ((tempdata >> 5) & 0x01);
					tempByteBuffer[dst++] = (byte) ((tempdata >> 4) & 0x01);
					tempByteBuffer[dst++] = (byte) ((tempdata >> 3) & 0x01);
					tempByteBuffer[dst++] = (byte) ((tempdata >> 2) & 0x01);
					tempByteBuffer[dst++] = (byte) ((tempdata >> 1) & 0x01);
					tempByteBuffer[dst++] = (byte) (tempdata & 0x01);
				}
			}

		} else if (true && chunkType == ENCODE_FORMAT_I256) {

			int i;
			int len = width * height;
			int src = offset;
			int dst = 0;
			for (i = len - 1; i >= 0; i--) {
				if (true) {
					// Masking with 0xff keeps indices 128 to 255 from going negative.
					tempIntBuffer[dst++] = paletteInt[data[src++] & 0xff];
				} else if (false) {
					colorIndex[dst++] = paletteShort[data[src++] & 0xff];
				} else {
					tempByteBuffer[dst++] = (byte) (data[src++] & 0xff);
				}
			}

		} else if (true && chunkType == ENCODE_FORMAT_A256_I256) {

			// each pixel is an alpha byte followed by a palette index
			int i, dst;
			dst = 0;
			int idx = offset;
			int len = width * height;

			for (i = len - 1; i >= 0; i--) {
				if (true) {
					// Java evaluates the left operand first, so the alpha byte is read before the
					// palette index byte; swapping the two reads would swap their meaning. Bytes
					// 0x80 0x05 give 0x80 in the top byte and the RGB of palette entry 5.
					tempIntBuffer[dst] = (int) (((int) (data[idx++] & 0xff)) << 24 | (int) (paletteInt[data[idx++] & 0xff] & 0x00FFFFFF));
					dst++;
				} else if (false) {
					colorIndex[dst] = (short) (((data[idx]) & 0x000000F0) << 8);
					colorIndex[dst] |= (short) (paletteShort[data[idx + 1] & 0xff] & 0xFFF);
					dst++;
					idx += 2;
				} else {
					tempByteBuffer[dst++] = (byte) (data[idx++] & 0xff);
				}
			}

		} else if (false && chunkType == ENCODE_FORMAT_A8_I32) {

			int len = width * height;
			int src = offset;
			int dst = 0;
			while (--len >= 0) {
				if (true) {
					tempIntBuffer[dst++] = (data[src] & 0xE0) << 24
							| paletteInt[data[src] & 0x1F] & 0x00FFFFFF;
				} else if (false) {
					colorIndex[dst++] = (short) ((data[src] & 0xE0) << 8
							| paletteShort[data[src] & 0x1F] & 0xFFF);
				} else {
					tempByteBuffer[dst++] = (byte) (data[src] & 0xFF);
				}
				src++;
			}

		} else if (false && chunkType == ENCODE_FORMAT_A32_I8) {

			int len = width * height;
			int src = offset;
			int dst = 0;
			while (--len >= 0) {
				if (true) {
					tempIntBuffer[dst++] = (data[src] & 0xF8) << 24
							| paletteInt[data[src] & 0x07] & 0x00FFFFFF;
				} else if (false) {
					colorIndex[dst++] = (short) ((data[src] & 0xF0) << 8
							| paletteShort[data[src] & 0x07] & 0xFFF);
				} else {
					tempByteBuffer[dst++] = (byte) (data[src] & 0xFF);
				}
				src++;
			}

		} else if (false && chunkType == ENCODE_FORMAT_A256_I64) {

			int size = width * height;
			int src = offset;
			int phase = 0;
			int dst = 0;

			// 6-bit palette indices, four pixels in three bytes
			while (dst < size) {
				switch (phase) {
				case 0:
					tempIntBuffer[dst] = (data[src] & 0xFC) >> 2;
					dst++;
					break;
				case 1:
					tempIntBuffer[dst] = (data[src] & 0x03) << 4;
					src++;
					tempIntBuffer[dst] = (data[src] & 0xF0) >> 4 | tempIntBuffer[dst];
					dst++;
					break;
				case 2:
					tempIntBuffer[dst] = (data[src] & 0x0F) << 2;
					src++;
					tempIntBuffer[dst] = (data[src] & 0xC0) >> 6 | tempIntBuffer[dst];
					dst++;
					break;
				case 3:
					tempIntBuffer[dst] = data[src] & 0x3F;
					src++;
					dst++;
					phase = -1;
					break;
				default:
					break;
				}
				phase++;
			}

			// one alpha byte per pixel follows the indices
			int i;
			dst = 0;
			for (i = size - 1; i >= 0; i--) {
				if (true) {
					tempIntBuffer[dst] = (data[src] & 0xFF) << 24
							| paletteInt[tempIntBuffer[dst] & 0xFF] & 0x00FFFFFF;
				} else if (false) {
					colorIndex[dst] = (short) ((data[src] & 0xF0) << 8
							| paletteShort[data[dst] & 0xFF] & 0xFFF);
				} else {
					tempByteBuffer[dst] = (byte) (data[src] & 0xFF);
				}
				dst++;
				src++;
			}

		} else if (false && chunkType == ENCODE_FORMAT_A256_I128) {

			int size = width * height;
			int src = offset;
			int phase = 0;
			int dst = 0;

			// 7-bit palette indices, eight pixels in seven bytes
			while (dst < size) {
				switch (phase) {
				case 0:
					tempIntBuffer[dst] = (data[src] & 0xFE) >> 1;
					dst++;
					break;
				case 1:
					tempIntBuffer[dst] = (data[src] & 0x01) << 6;
					src++;
					tempIntBuffer[dst] = (data[src] & 0xFC) >> 2 | tempIntBuffer[dst];
					dst++;
					break;
				case 2:
					tempIntBuffer[dst] = (data[src] & 0x03) << 5;
					src++;
					tempIntBuffer[dst] = (data[src] & 0xF8) >> 3 | tempIntBuffer[dst];
					dst++;
					break;
				case 3:
					tempIntBuffer[dst] = (data[src] & 0x07) << 4;
					src++;
					tempIntBuffer[dst] = (data[src] & 0xF0) >> 4 | tempIntBuffer[dst];
					dst++;
					break;
				case 4:
					tempIntBuffer[dst] = (data[src] & 0x0F) << 3;
					src++;
					tempIntBuffer[dst] = (data[src] & 0xE0) >> 5 | tempIntBuffer[dst];
					dst++;
					break;
				case 5:
					tempIntBuffer[dst] = (data[src] & 0x1F) << 2;
					src++;
					tempIntBuffer[dst] = (data[src] & 0xC0) >> 6 | tempIntBuffer[dst];
					dst++;
					break;
				case 6:
					tempIntBuffer[dst] = (data[src] & 0x3F) << 1;
					src++;
					tempIntBuffer[dst] = (data[src] & 0x80) >> 7 | tempIntBuffer[dst];
					dst++;
					break;
				case 7:
					tempIntBuffer[dst] = data[src] & 0x7F;
					dst++;
					src++;
					phase = -1;
					break;
				default:
					break;
				}
				phase++;
			}

			// one alpha byte per pixel follows the indices
			int i;
			dst = 0;
			for (i = size - 1; i >= 0; i--) {
				if (true) {
					tempIntBuffer[dst] = (data[src] & 0xFF) << 24
							| paletteInt[tempIntBuffer[dst] & 0xFF] & 0x00FFFFFF;
				} else if (false) {
					colorIndex[dst] = (short) ((data[src] & 0xF0) << 8
							| paletteShort[data[dst] & 0xFF] & 0xFFF);
				} else {
					tempByteBuffer[dst] = (byte) (data[src] & 0xFF);
				}
				dst++;
				src++;
			}

		} else if (false && chunkType == ENCODE_FORMAT_A256_I64RLE) {

			int size = width * height;
			int src = offset;
			int dst = 0;
			int color, run;
			int color32 = 0;
			short colorShort = 0;
			byte colorByte = 0;

			// colour pass, same layout as ENCODE_FORMAT_I64RLE
			while (dst < size) {
				color = data[src++] & 0xFF;

				if (true) {
					color32 = paletteInt[chunkLength & color];
				} else if (false) {
					colorShort = paletteShort[chunkLength & color];
				} else {
					colorByte = (byte) (chunkLength & color);
				}
				run = color >> chunkOffset;
				while (run-- >= 0) {
					if (true) {
						tempIntBuffer[dst++] = color32;
					} else if (false) {
						colorIndex[dst++] = colorShort;
					} else {
						tempByteBuffer[dst++] = colorByte;
					}
				}
			}

			// alpha pass: 0xFE starts a run (count, alpha), any other byte is one pixel's alpha
			int code, repeat, alpha;
			dst = 0;
			while (dst < size) {
				code = data[src++] & 0xFF;
				if (code == 0xFE) {
					repeat = data[src++] & 0xFF;
					alpha = data[src++] & 0xFF;
					while (repeat-- > 0) {
						if (true) {
							tempIntBuffer[dst] = alpha << 24 | tempIntBuffer[dst] & 0x00FFFFFF;
							dst++;
						} else if (false) {
							colorIndex[dst] = (short) ((alpha & 0xF0) << 8 | colorIndex[dst] & 0xFFF);
							dst++;
						}
					}
				} else {
					if (true) {
						tempIntBuffer[dst] = code << 24 | tempIntBuffer[dst] & 0x00FFFFFF;
						dst++;
					} else if (false) {
						colorIndex[dst] = (short) ((code & 0xF0) << 8 | colorIndex[dst] & 0xFFF);
						dst++;
					}
				}
			}

		} else if (false && chunkType == ENCODE_FORMAT_A256_I127RLE) {

			int encodedCode;
			int temp;
			int idx = offset;
			int len = width * height;
			int dst = 0;

			int value32 = 0;
			short value16 = 0;
			byte value8 = 0;

			// colour pass, same layout as ENCODE_FORMAT_I127RLE
			while (dst < len) {
				encodedCode = data[idx++] & 0xFF;
				if (encodedCode > 0x7F) {
					temp = data[idx++] & 0xFF;
					if (true) {
						value32 = paletteInt[temp];
					} else if (false) {
						value16 = paletteShort[temp];
					} else {
						value8 = (byte) (temp);
					}

					encodedCode -= 0x80;
					while (encodedCode-- > 0) {
						if (true) {
							tempIntBuffer[dst++] = value32;
						} else if (false) {
							colorIndex[dst++] = value16;
						} else {
							tempByteBuffer[dst++] = value8;
						}
					}

				} else {
					if (true) {
						tempIntBuffer[dst++] = paletteInt[encodedCode];
					} else if (false) {
						colorIndex[dst++] = paletteShort[encodedCode];
					} else {
						tempByteBuffer[dst++] = (byte) (encodedCode);
					}
				}
			}

			// alpha pass: 0xFE starts a run (count, alpha), any other byte is one pixel's alpha
			int alpha;
			dst = 0;
			while (dst < len) {
				encodedCode = data[idx++] & 0xFF;

				if (encodedCode == 0xFE) {
					temp = data[idx++] & 0xFF;
					alpha = data[idx++] & 0xFF;

					while (temp-- > 0) {
						if (true) {
							tempIntBuffer[dst] = alpha << 24 | tempIntBuffer[dst] & 0x00FFFFFF;
							dst++;
						} else if (false) {
							colorIndex[dst] = (short) ((alpha & 0xF0) << 8 | colorIndex[dst] & 0xFFF);
							dst++;
						}
					}

				} else {
					if (true) {
						tempIntBuffer[dst] = encodedCode << 24 | tempIntBuffer[dst] & 0x00FFFFFF;
						dst++;
					} else if (false) {
						colorIndex[dst] = (short) ((encodedCode & 0xF0) << 8 | colorIndex[dst] & 0xFFF);
						dst++;
					}
				}
			}

		} else if (true && chunkType == ENCODE_FORMAT_A256_I256RLE) {

			int encodedCode;
			int idx = offset;
			int len = width * height;
			int dst = 0;

			int value32 = 0;
			short value16 = 0;
			byte value8 = 0;

			// colour pass: codes above 127 copy (code - 128) raw indices,
			// other codes repeat the next index that many times
			while (dst < len) {
				// Codes above 127 advance the source by (code - 128) index bytes; other codes read
				// one index. 0x04 0x09 gives four pixels of entry 9, and a code of 0 consumes its
				// index byte but writes nothing.
				encodedCode = data[idx++] & 0xFF;
				if (encodedCode > 127) {
					encodedCode -= 128;
					while (encodedCode-- > 0) {
						if (true) {
							tempIntBuffer[dst++] = paletteInt[data[idx++] & 0xFF];
						} else if (false) {
							colorIndex[dst++] = paletteShort[data[idx++] & 0xFF];
						} else {
							tempByteBuffer[dst++] = (byte) (data[idx++] & 0xFF);
						}
					}

				} else {
					if (true) {
						value32 = paletteInt[data[idx] & 0xFF];
					} else if (false) {
						value16 = paletteShort[data[idx] & 0xFF];
					} else {
						value8 = (byte) (data[idx] & 0xFF);
					}
					idx++;

					while (encodedCode-- > 0) {
						if (true) {
							tempIntBuffer[dst++] = value32;
						} else if (false) {
							colorIndex[dst++] = value16;
						} else {
							tempByteBuffer[dst++] = value8;
						}
					}
				}
			}

			// alpha pass: 0xFE starts a run (count, alpha), any other byte is one pixel's alpha
			int temp, alpha;
			dst = 0;
			// The alpha stream starts right where the colour stream ended, so the colour pass must
			// consume exactly its own bytes. 0xFE is always a run marker, so an alpha of 0xFE can
			// only come from a run: FE 05 FF sets five pixels to alpha 0xFF, and 0x40 sets one
			// pixel to 0x40.
			while (dst < len) {
				encodedCode = data[idx++] & 0xFF;

				if (encodedCode == 0xFE) {
					temp = data[idx++] & 0xFF;
					alpha = data[idx++] & 0xFF;

					while (temp-- > 0) {
						if (true) {
							tempIntBuffer[dst] = alpha << 24 | tempIntBuffer[dst] & 0x00FFFFFF;
							dst++;
						} else if (false) {
							colorIndex[dst] = (short) ((alpha & 0xF0) << 8 | colorIndex[dst] & 0xFFF);
							dst++;
						}
					}

				} else {
					if (true) {
						// Only the top byte changes; the RGB taken from the palette in the colour
						// pass is kept.
						tempIntBuffer[dst] = encodedCode << 24 | tempIntBuffer[dst] & 0x00FFFFFF;
						dst++;
					} else if (false) {
						colorIndex[dst] = (short) ((encodedCode & 0xF0) << 8 | colorIndex[dst] & 0xFFF);
						dst++;
					}
				}
			}

		} else {

			// No pixel is written here; if Debug.assertTrue returns, the method still returns
			// true.
			switch (chunkType) {
			case ENCODE_FORMAT_A256_I64:
				Debug.log("    -. ENCODE_FORMAT_A256_I64");
				break;
			case ENCODE_FORMAT_A256_I127RLE:
				Debug.log("    -. ENCODE_FORMAT_A256_I127RLE");
				break;
			case ENCODE_FORMAT_A256_I128:
				Debug.log("    -. ENCODE_FORMAT_A256_I128");
				break;
			case ENCODE_FORMAT_A256_I256RLE:
				Debug.log("    -. ENCODE_FORMAT_A256_I256RLE");
				break;
			case ENCODE_FORMAT_A256_I256:
				Debug.log("    -. ENCODE_FORMAT_A256_I256");
				break;
			case ENCODE_FORMAT_A256_I64RLE:
				Debug.log("    -. ENCODE_FORMAT_A256_I64RLE");
				break;
			case ENCODE_FORMAT_I2:
				Debug.log("    -. ENCODE_FORMAT_I2");
				break;
			case ENCODE_FORMAT_A8_I32:
				Debug.log("    -. ENCODE_FORMAT_A8_I32");
				break;
			case ENCODE_FORMAT_I4:
				Debug.log("    -. ENCODE_FORMAT_I4");
				break;
			case ENCODE_FORMAT_A32_I8:
				Debug.log("    -. ENCODE_FORMAT_A32_I8");
				break;
			case ENCODE_FORMAT_I16:
				Debug.log("    -. ENCODE_FORMAT_I16");
				break;
			case ENCODE_FORMAT_I127RLE:
				Debug.log("    -. ENCODE_FORMAT_I127RLE");
				break;
			case ENCODE_FORMAT_I256:
				Debug.log("    -. ENCODE_FORMAT_I256");
				break;
			case ENCODE_FORMAT_I256RLE:
				Debug.log("    -. ENCODE_FORMAT_I256RLE");
				break;
			case ENCODE_FORMAT_I64RLE:
				Debug.log("    -. ENCODE_FORMAT_I64RLE");
				break;
			default:
				break;
			}

			Debug.assertTrue(false,
					"ERROR : sprite encoding for "
							+ Integer.toHexString((int) chunkType)
							+ " is not enabled. Check sprite_useEncodeFormat in GllibConfiguration");
		}

		// Disabled by the constant. When enabled, it pads an odd width or height by one column or
		// row. The fill is the first fully transparent entry of palette 0, or entry 0 if no entry
		// has alpha 0.
		if (false) {
			int i, j;

			// find the first fully transparent palette entry
			if (true) {
				frameTransparentColorInt = 0;
				for (i = 0; i < palettes[0].length; i++)
					if ((palettes[0][i] >> 24) == 0) {
						frameTransparentColorInt = i;
						break;
					}

			} else if (false) {
				frameTransparentColorShort = 0;
				for (i = 0; i < shortPalettes[0].length; i++)
					if ((shortPalettes[0][i] >> 24) == 0) {
						frameTransparentColorShort = (short) i;
						break;
					}

			} else {
				alframeTransparentColorByte = 0;
				for (i = 0; i < palettes[0].length; i++)
					if ((palettes[0][i] >> 24) == 0) {
						alframeTransparentColorByte = (byte) i;
						break;
					}
			}

			// pad the width and height to even sizes with the transparent colour
			int to = width % 2 + width;
			int tTo = width;

			// True only for an odd height. The extra row goes at height * to, past all row data
			// even after the rows are widened. With width 5 and height 3, to is 6 and indices 18
			// to 23 are filled.
			if (height % 2 + height != height) {
				for (i = 0; i < to; i++) {
					if (true) {
						tempIntBuffer[height * to + i] = frameTransparentColorInt;
					} else if (false) {
						colorIndex[height * to + i] = frameTransparentColorShort;
					} else {
						tempByteBuffer[height * to + i] = alframeTransparentColorByte;
					}
				}
			}

			// Rows move from stride width to the wider stride to, so each row's destination starts
			// at or after its source. Copying from the last row upward keeps rows not yet moved
			// from being overwritten. With width 5, row 2 moves from offset 10 to 12.
			for (j = height - 1; j >= 0; j--) {
				if (true) {
					System.arraycopy(tempIntBuffer, j * tTo, tempIntBuffer, j
							* to, tTo);

					if (to != tTo) {
						tempIntBuffer[j * to + tTo] = frameTransparentColorInt;
					}
				} else if (false) {
					System.arraycopy(colorIndex, j * tTo, colorIndex, j * to,
							tTo);

					if (to != tTo) {
						colorIndex[j * to + tTo] = frameTransparentColorShort;
					}
				} else {
					System.arraycopy(tempByteBuffer, j * tTo, tempByteBuffer, j
							* to, tTo);

					if (to != tTo) {
						tempByteBuffer[j * to + tTo] = alframeTransparentColorByte;
					}
				}
			}

		}
		return true;
	}

}

/*
 * Decodes one image module's packed pixel data into a shared scratch buffer of width*height ARGB
 * ints, using the colour palette of the current frame. decodeImage reads dataFormat to choose one
 * decoder: raw indices packed 1, 2, 4 or 8 bits per pixel, several run-length schemes, or index
 * data followed by per-pixel alpha. Each decoded index is looked up in intCache[currentFrame], and
 * the colour is written row by row from index 0 of the static tempIntBuffer. Because that buffer
 * is static, each decode overwrites the previous one, so a caller must use the pixels before the
 * next call on any instance.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class BitmapFont {

	/* Buffers */
	static int[] tempIntBuffer;
	static short[] shortBuffer;
	static byte[] tempByteBuffer;

	/* palettes per frame */
	short[][] palettes16;
	/**
	 * One ARGB palette per frame, indexed by currentFrame. Decoders look colours up here, so a
	 * frame with no palette makes decodeImage return false.
	 */
	int[][] intCache;

	/**
	 * Chooses which palette in intCache or palettes16 is used; it must be a valid index into them
	 * before decodeImage is called.
	 */
	int currentFrame;
	/**
	 * Encoding tag compared against the constants in decodeImage; a tag with no matching branch
	 * ends in the error report at the bottom.
	 */
	short dataFormat;
	/**
	 * Used by the I64RLE decoder: the low bits of each data byte, kept by this mask, are the
	 * palette index.
	 */
	int colorIndexMask;
	/**
	 * Used by the I64RLE decoder: shifting a data byte right by this many bits leaves the run
	 * length minus one.
	 */
	int colorIndexBits;

	/**
	 * Returns false, with the buffer untouched, when no palette exists for currentFrame; otherwise
	 * it returns true and the pixels sit in tempIntBuffer[0..width*height). sourceOffset is where
	 * the encoded module starts in source; the decoders only read forward from it.
	 */
	private boolean decodeImage(byte[] source, int sourceOffset, int width, int height) {
		// decode target: only the int buffer is built in
		final boolean useIntBuffer = true;
		final boolean useShortBuffer = false;
		// padding of the module to an even width and height is not built in
		final boolean padToEvenSize = false;

		// Pixel total that every decoder below counts toward.
		int pixCount = width * height;
		if (useIntBuffer) {
			// Allocated once on first use; 24576 holds a module of 128x192 exactly, while 160x160
			// (25600) is too large.
			if (tempIntBuffer == null)
				tempIntBuffer = new int[24576];
			// Oversize modules are only reported through Debug.checkCondition, with the sizes in
			// the message; nothing here grows the buffer.
			if (width * height > tempIntBuffer.length)
				Debug.checkCondition(false,
						"DecodeImage_Algorithm: Module WxH > temp_int.length (" + width + " x " + height + " = " + width * height + " > " + tempIntBuffer.length + ")! Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
		} else if (useShortBuffer) {
			if (shortBuffer == null)
				shortBuffer = new short[24576];
			if (width * height > shortBuffer.length)
				Debug.checkCondition(false,
						"DecodeImage_Algorithm: Module WxH > temp_short.length (" + width + " x " + height + " = " + width * height + " > " + shortBuffer.length + ")!  Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
		} else {
			if (tempByteBuffer == null)
				tempByteBuffer = new byte[24576];
			if (width * height > tempByteBuffer.length)
				Debug.checkCondition(false,
						"DecodeImage_Algorithm: Module WxH > temp_byte.length (" + width + " x " + height + " = " + width * height + " > " + tempByteBuffer.length + ")!  Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
		}

		// p32 holds the frame's palette, and rgb holds the colour repeated by a run.
		short[] p16 = null;
		int[] p32 = null;
		int rgb = 0;
		byte index = 0;
		short rgb16 = 0;

		if (useShortBuffer) {
			if (palettes16 == null)
				return false;
			if ((p16 = palettes16[currentFrame]) == null)
				return false;
		}
		if (useIntBuffer) {
			if (intCache == null)
				return false;
			// Palette checks run before any decoding, so a false result leaves the scratch buffer
			// exactly as it was.
			if ((p32 = intCache[currentFrame]) == null)
				return false;
		}

		// Each byte holds both index and length. With colorIndexBits 6 and mask 0x3F, byte 0xC5
		// gives index 5 and count 3, so the do-while writes four pixels; byte 0x05 writes one.
		if (dataFormat == 25840) { // ENCODE_FORMAT_I64RLE
			int x = sourceOffset;
			// j is only compared with pixCount between runs, so the data's last run has to end
			// exactly at pixCount.
			for (int j = 0; j < pixCount;) {
				int data = source[x++] & 0xff;

				if (useIntBuffer) {
					rgb = p32[colorIndexMask & data];
				} else if (useShortBuffer) {
					rgb16 = p16[colorIndexMask & data];
				} else {
					index = (byte) (colorIndexMask & data);
				}

				// the high bits hold the run length minus one
				int count = data >> colorIndexBits;

				do {
					if (useIntBuffer)
						tempIntBuffer[j++] = rgb;
					else if (useShortBuffer)
						shortBuffer[j++] = rgb16;
					else
						tempByteBuffer[j++] = index;
				} while (--count >= 0);
			}
		} else if (dataFormat == 10225) { // ENCODE_FORMAT_I127RLE
			// A byte above 127 starts a run of (byte - 128) pixels of the index in the next byte,
			// so 0x85 0x03 gives five pixels of entry 3. Any smaller byte is one pixel of that
			// index, so only entries 0 to 127 can be written singly.
			int x = sourceOffset;
			int j = 0;
			while (j < pixCount) {
				int data = source[x++] & 0xff;
				if (data > 127) {
					// run: length, then one palette index
					int paletteIndex = source[x++] & 0xff;
					if (useIntBuffer)
						rgb = p32[paletteIndex];
					else if (useShortBuffer)
						rgb16 = p16[paletteIndex];
					else
						index = (byte) paletteIndex;

					// 0x80 gives a zero-length run, yet both of its bytes are still consumed.
					int count = data - 128;
					while (count-- > 0) {
						if (useIntBuffer)
							tempIntBuffer[j++] = rgb;
						else if (useShortBuffer)
							shortBuffer[j++] = rgb16;
						else
							tempByteBuffer[j++] = index;
					}
				} else {
					if (useIntBuffer)
						tempIntBuffer[j++] = p32[data];
					else if (useShortBuffer)
						shortBuffer[j++] = p16[data];
					else
						tempByteBuffer[j++] = (byte) data;
				}
			}
		} else if (dataFormat == 22258) { // ENCODE_FORMAT_I256RLE
			// All three cursors start one before their first position because every access
			// pre-increments; the loop ends once dst has written the pixel at pixCount - 1.
			int left = sourceOffset - 1;
			int last = pixCount - 1;
			int dst = 0 - 1;

			while (dst < last) {
				// Read as a signed byte, so the high bit tests as negative.
				int data = source[++left];

				if (data < 0) {
					// literal block of palette indices
					int count = data + 0x80;

					do {
						if (useIntBuffer)
							tempIntBuffer[++dst] = p32[source[++left] & 0xff];
						else if (useShortBuffer)
							shortBuffer[++dst] = p16[source[++left] & 0xff];
						else
							tempByteBuffer[++dst] = (byte) (source[++left] & 0xff);
					} while (--count > 0);
				} else {
					// run of one palette index
					if (useIntBuffer)
						rgb = p32[source[++left] & 0xff];
					else if (useShortBuffer)
						rgb16 = p16[source[++left] & 0xff];
					else
						index = (byte) (source[++left] & 0xff);

					// A run of data pixels of the next index; as with literals, the do-while
					// writes one pixel even when data is 0.
					int count = data;
					do {
						if (useIntBuffer)
							tempIntBuffer[++dst] = rgb;
						else if (useShortBuffer)
							shortBuffer[++dst] = rgb16;
						else
							tempByteBuffer[++dst] = index;
					} while (--count > 0);
				}
			}
		} else if (dataFormat == 5632) { // ENCODE_FORMAT_I16
			int i = sourceOffset;
			// '+' binds tighter than '>>', so this is the byte count, rounded up: 5 pixels give
			// (5+2)>>1 = 3 bytes and 6 pixels give 3. An odd count also decodes the unused low
			// nibble of the last byte, writing one entry past pixCount.
			int j = pixCount + ((pixCount & 1) == 0 ? 0 : 2) >> 1;
			int k = 0;

			while (--j >= 0) {
				byte d0 = source[i++];

				if (useIntBuffer) {
					// The high nibble is the earlier pixel. The mask drops the sign bits that >>
					// copies down from a negative byte, so 0xA7 gives entries 10 then 7.
					tempIntBuffer[k++] = p32[(d0 >> 4) & 0x0F];
					tempIntBuffer[k++] = p32[d0 & 0x0F];
				} else if (useShortBuffer) {
					shortBuffer[k++] = p16[(d0 >> 4) & 0x0F];
					shortBuffer[k++] = p16[d0 & 0x0F];
				} else {
					tempByteBuffer[k++] = (byte) ((d0 >> 4) & 0x0F);
					tempByteBuffer[k++] = (byte) (d0 & 0x0F);
				}
			}
		} else if (dataFormat == 1024) { // ENCODE_FORMAT_I4
			int i = sourceOffset;
			// 2-bit indices, four per byte, highest bits first. 5 pixels give (5+4)>>2 = 2 bytes,
			// so 8 entries are written; 8 pixels give 2 bytes, with none extra.
			int j = pixCount + ((pixCount & 3) == 0 ? 0 : 4) >> 2;
			int k = 0;

			while (--j >= 0) {
				byte d0 = source[i++];

				if (useIntBuffer) {
					tempIntBuffer[k++] = p32[(d0 >> 6) & 0x03];
					tempIntBuffer[k++] = p32[(d0 >> 4) & 0x03];
					tempIntBuffer[k++] = p32[(d0 >> 2) & 0x03];
					tempIntBuffer[k++] = p32[d0 & 0x03];
				} else if (useShortBuffer) {
					shortBuffer[k++] = p16[(d0 >> 6) & 0x03];
					shortBuffer[k++] = p16[(d0 >> 4) & 0x03];
					shortBuffer[k++] = p16[(d0 >> 2) & 0x03];
					shortBuffer[k++] = p16[d0 & 0x03];
				} else {
					tempByteBuffer[k++] = (byte) ((d0 >> 6) & 0x03);
					tempByteBuffer[k++] = (byte) ((d0 >> 4) & 0x03);
					tempByteBuffer[k++] = (byte) ((d0 >> 2) & 0x03);
					tempByteBuffer[k++] = (byte) (d0 & 0x03);
				}
			}
		} else if (dataFormat == 512) { // ENCODE_FORMAT_I2
			int i = sourceOffset;
			// 1-bit indices, eight per byte, highest bit first. 10 pixels give (10+8)>>3 = 2
			// bytes, which write 16 entries, so the buffer needs room past pixCount.
			int j = pixCount + ((pixCount & 7) == 0 ? 0 : 8) >> 3;
			int k = 0;

			while (--j >= 0) {
				byte d0 = source[i++];

				if (useIntBuffer) {
					tempIntBuffer[k++] = p32[(d0 >> 7) & 0x01];
					tempIntBuffer[k++] = p32[(d0 >> 6) & 0x01];
					tempIntBuffer[k++] = p32[(d0 >> 5) & 0x01];
					tempIntBuffer[k++] = p32[(d0 >> 4) & 0x01];
					tempIntBuffer[k++] = p32[(d0 >> 3) & 0x01];
					tempIntBuffer[k++] = p32[(d0 >> 2) & 0x01];
					tempIntBuffer[k++] = p32[(d0 >> 1) & 0x01];
					tempIntBuffer[k++] = p32[d0 & 0x01];
				} else if (useShortBuffer) {
					shortBuffer[k++] = p16[(d0 >> 7) & 0x01];
					shortBuffer[k++] = p16[(d0 >> 6) & 0x01];
					shortBuffer[k++] = p16[(d0 >> 5) & 0x01];
					shortBuffer[k++] = p16[(d0 >> 4) & 0x01];
					shortBuffer[k++] = p16[(d0 >> 3) & 0x01];
					shortBuffer[k++] = p16[(d0 >> 2) & 0x01];
					shortBuffer[k++] = p16[(d0 >> 1) & 0x01];
					shortBuffer[k++] = p16[d0 & 0x01];
				} else {
					tempByteBuffer[k++] = (byte) ((d0 >> 7) & 0x01);
					tempByteBuffer[k++] = (byte) ((d0 >> 6) & 0x01);
					tempByteBuffer[k++] = (byte) ((d0 >> 5) & 0x01);
					tempByteBuffer[k++] = (byte) ((d0 >> 4) & 0x01);
					tempByteBuffer[k++] = (byte) ((d0 >> 3) & 0x01);
					tempByteBuffer[k++] = (byte) ((d0 >> 2) & 0x01);
					tempByteBuffer[k++] = (byte) ((d0 >> 1) & 0x01);
					tempByteBuffer[k++] = (byte) (d0 & 0x01);
				}
			}
		} else if (dataFormat == 22018) { // ENCODE_FORMAT_I256
			int i = sourceOffset;
			int j = pixCount;
			int k = 0;

			while (--j >= 0) {
				// One byte per pixel; masking with 0xff lets bytes from 0x80 up reach palette
				// entries 128 to 255.
				if (useIntBuffer)
					tempIntBuffer[k++] = p32[source[i++] & 0xff];
				else if (useShortBuffer)
					shortBuffer[k++] = p16[source[i++] & 0xff];
				else
					tempByteBuffer[k++] = (byte) (source[i++] & 0xff);
			}
		} else if (dataFormat == -23198) { // ENCODE_FORMAT_A256_I256
			int x = sourceOffset;
			int j = pixCount;
			int k = 0;

			// alpha byte followed by palette index
			while (--j >= 0) {
				if (useIntBuffer) {
					// Two bytes per pixel, alpha first. The alpha byte replaces the palette
					// colour's top byte, so alpha 0x80 over entry 0xFF112233 gives 0x80112233.
					tempIntBuffer[k++] = (source[x] & 0xff) << 24 | p32[source[x + 1] & 0xff] & 0x00FFFFFF;
					x += 2;
				} else if (useShortBuffer) {
					shortBuffer[k++] = (short) ((source[x] & 0xf0) << 8 | p16[source[x + 1] & 0xff] & 0xFFF);
					x += 2;
				} else {
					tempByteBuffer[k++] = (byte) (source[x] & 0xff);
					x++;
				}
			}
		} else if (false && dataFormat == 933) { // ENCODE_FORMAT_A8_I32, not built in
			int x = sourceOffset;
			int j = pixCount;
			int k = 0;

			while (--j >= 0) {
				if (useIntBuffer)
					tempIntBuffer[k++] = (source[x] & 0xE0) << 24 | p32[source[x] & 0x1f] & 0x00FFFFFF;
				else if (useShortBuffer)
					shortBuffer[k++] = (short) ((source[x] & 0xE0) << 8 | p16[source[x] & 0x1f] & 0xFFF);
				else
					tempByteBuffer[k++] = (byte) (source[x] & 0xff);
				x++;
			}
		} else if (false && dataFormat == 1443) { // ENCODE_FORMAT_A32_I8, not built in
			int x = sourceOffset;
			int j = pixCount;
			int k = 0;

			while (--j >= 0) {
				if (useIntBuffer)
					tempIntBuffer[k++] = (source[x] & 0xf8) << 24 | p32[source[x] & 0x07] & 0x00FFFFFF;
				else if (useShortBuffer)
					shortBuffer[k++] = (short) ((source[x] & 0xf0) << 8 | p16[source[x] & 0x07] & 0xFFF);
				else
					tempByteBuffer[k++] = (byte) (source[x] & 0xff);
				x++;
			}
		} else if (false && dataFormat == -24476) { // ENCODE_FORMAT_A256_I64, not built in
			int x = sourceOffset;
			int phase = 0;
			int j = 0;

			// unpack 6 bit palette indices, four per three bytes
			while (j < pixCount) {
				switch (phase) {
				case 0:
					tempIntBuffer[j] = (source[x] & 0xfc) >> 2;
					j++;
					break;
				case 1:
					tempIntBuffer[j] = (source[x] & 0x03) << 4;
					x++;
					tempIntBuffer[j] = (source[x] & 0xf0) >> 4 | tempIntBuffer[j];
					j++;
					break;
				case 2:
					tempIntBuffer[j] = (source[x] & 0x0f) << 2;
					x++;
					tempIntBuffer[j] = (source[x] & 0xc0) >> 6 | tempIntBuffer[j];
					j++;
					break;
				case 3:
					tempIntBuffer[j] = source[x] & 0x3f;
					x++;
					j++;
					phase = -1;
					break;
				default:
					break;
				}
				phase++;
			}

			// alpha values follow the indices
			int count = pixCount;
			int c = 0;
			while (--count >= 0) {
				if (useIntBuffer)
					tempIntBuffer[c] = (source[x] & 0xff) << 24 | p32[tempIntBuffer[c] & 0xff] & 0x00FFFFFF;
				else if (useShortBuffer)
					shortBuffer[c] = (short) ((source[x] & 0xf0) << 8 | p16[source[c] & 0xff] & 0xFFF);
				else
					tempByteBuffer[c] = (byte) (source[x] & 0xff);
				c++;
				x++;
			}
		} else if (false && dataFormat == -24280) { // ENCODE_FORMAT_A256_I128, not built in
			int x = sourceOffset;
			int phase = 0;
			int j = 0;

			// unpack 7 bit palette indices, eight per seven bytes
			while (j < pixCount) {
				switch (phase) {
				case 0:
					tempIntBuffer[j] = (source[x] & 0xfe) >> 1;
					j++;
					break;
				case 1:
					tempIntBuffer[j] = (source[x] & 0x01) << 6;
					x++;
					tempIntBuffer[j] = (source[x] & 0xfc) >> 2 | tempIntBuffer[j];
					j++;
					break;
				case 2:
					tempIntBuffer[j] = (source[x] & 0x03) << 5;
					x++;
					tempIntBuffer[j] = (source[x] & 0xf8) >> 3 | tempIntBuffer[j];
					j++;
					break;
				case 3:
					tempIntBuffer[j] = (source[x] & 0x07) << 4;
					x++;
					tempIntBuffer[j] = (source[x] & 0xf0) >> 4 | tempIntBuffer[j];
					j++;
					break;
				case 4:
					tempIntBuffer[j] = (source[x] & 0x0f) << 3;
					x++;
					tempIntBuffer[j] = (source[x] & 0xe0) >> 5 | tempIntBuffer[j];
					j++;
					break;
				case 5:
					tempIntBuffer[j] = (source[x] & 0x1f) << 2;
					x++;
					tempIntBuffer[j] = (source[x] & 0xc0) >> 6 | tempIntBuffer[j];
					j++;
					break;
				case 6:
					tempIntBuffer[j] = (source[x] & 0x3f) << 1;
					x++;
					tempIntBuffer[j] = (source[x] & 0x80) >> 7 | tempIntBuffer[j];
					j++;
					break;
				case 7:
					tempIntBuffer[j] = source[x] & 0x7f;
					j++;
					x++;
					phase = -1;
					break;
				default:
					break;
				}
				phase++;
			}

			// alpha values follow the indices
			int count = pixCount;
			int c = 0;
			while (--count >= 0) {
				if (useIntBuffer)
					tempIntBuffer[c] = (source[x] & 0xff) << 24 | p32[tempIntBuffer[c] & 0xff] & 0x00FFFFFF;
				else if (useShortBuffer)
					shortBuffer[c] = (short) ((source[x] & 0xf0) << 8 | p16[source[c] & 0xff] & 0xFFF);
				else
					tempByteBuffer[c] = (byte) (source[x] & 0xff);
				c++;
				x++;
			}
		} else if (false && dataFormat == -22976) { // ENCODE_FORMAT_A256_I64RLE, not built in
			int x = sourceOffset;
			for (int j = 0; j < pixCount;) {
				int data = source[x++] & 0xff;

				if (useIntBuffer)
					rgb = p32[colorIndexMask & data];
				else if (useShortBuffer)
					rgb16 = p16[colorIndexMask & data];
				else
					index = (byte) (colorIndexMask & data);

				int count = data >> colorIndexBits;

				do {
					if (useIntBuffer)
						tempIntBuffer[j++] = rgb;
					else if (useShortBuffer)
						shortBuffer[j++] = rgb16;
					else
						tempByteBuffer[j++] = index;
				} while (--count >= 0);
			}

			// run length encoded alpha values, 254 starts a run
			int j = 0;
			while (j < pixCount) {
				int alpha = source[x++] & 0xff;
				if (alpha == 254) {
					int runLength = source[x++] & 0xff;
					int runAlpha = source[x++] & 0xff;
					while (runLength-- > 0) {
						if (useIntBuffer) {
							tempIntBuffer[j] = runAlpha << 24 | tempIntBuffer[j] & 0x00FFFFFF;
							j++;
						} else if (useShortBuffer) {
							shortBuffer[j] = (short) ((runAlpha & 0xf0) << 8 | shortBuffer[j] & 0xFFF);
							j++;
						}
					}
					continue;
				}
				if (useIntBuffer) {
					tempIntBuffer[j] = alpha << 24 | tempIntBuffer[j] & 0x00FFFFFF;
					j++;
				} else if (useShortBuffer) {
					shortBuffer[j] = (short) ((alpha & 0xf0) << 8 | shortBuffer[j] & 0xFFF);
					j++;
				}
			}
		} else if (false && dataFormat == -24281) { // ENCODE_FORMAT_A256_I127RLE, not built in
			int x = sourceOffset;
			int j = 0;
			while (j < pixCount) {
				int data = source[x++] & 0xff;
				if (data > 127) {
					int paletteIndex = source[x++] & 0xff;
					if (useIntBuffer)
						rgb = p32[paletteIndex];
					else if (useShortBuffer)
						rgb16 = p16[paletteIndex];
					else
						index = (byte) paletteIndex;

					int count = data - 128;
					while (count-- > 0) {
						if (useIntBuffer)
							tempIntBuffer[j++] = rgb;
						else if (useShortBuffer)
							shortBuffer[j++] = rgb16;
						else
							tempByteBuffer[j++] = index;
					}
				} else {
					if (useIntBuffer)
						tempIntBuffer[j++] = p32[data];
					else if (useShortBuffer)
						shortBuffer[j++] = p16[data];
					else
						tempByteBuffer[j++] = (byte) data;
				}
			}

			// run length encoded alpha values, 254 starts a run
			j = 0;
			while (j < pixCount) {
				int alpha = source[x++] & 0xff;
				if (alpha == 254) {
					int runLength = source[x++] & 0xff;
					int runAlpha = source[x++] & 0xff;
					while (runLength-- > 0) {
						if (useIntBuffer) {
							tempIntBuffer[j] = runAlpha << 24 | tempIntBuffer[j] & 0x00FFFFFF;
							j++;
						} else if (useShortBuffer) {
							shortBuffer[j] = (short) ((runAlpha & 0xf0) << 8 | shortBuffer[j] & 0xFFF);
							j++;
						}
					}
					continue;
				}
				if (useIntBuffer) {
					tempIntBuffer[j] = alpha << 24 | tempIntBuffer[j] & 0x00FFFFFF;
					j++;
				} else if (useShortBuffer) {
					shortBuffer[j] = (short) ((alpha & 0xf0) << 8 | shortBuffer[j] & 0xFFF);
					j++;
				}
			}
		} else if (dataFormat == -23978) { // ENCODE_FORMAT_A256_I256RLE
			// The index pass, like I256RLE, treats a set high bit as a literal block of (byte -
			// 128) indices. Unlike it, these while loops write nothing for a count of 0.
			int i = sourceOffset;
			int x = 0;
			while (x < pixCount) {
				int ad = source[i++] & 0xff;

				if (ad > 127) {
					// literal block of palette indices
					ad -= 128;
					while (ad-- > 0) {
						if (useIntBuffer)
							tempIntBuffer[x++] = p32[source[i++] & 0xff];
						else if (useShortBuffer)
							shortBuffer[x++] = p16[source[i++] & 0xff];
						else
							tempByteBuffer[x++] = (byte) (source[i++] & 0xff);
					}
				} else {
					// run of one palette index
					if (useIntBuffer)
						rgb = p32[source[i] & 0xff];
					else if (useShortBuffer)
						rgb16 = p16[source[i] & 0xff];
					else
						index = (byte) (source[i] & 0xff);
					// The index byte is consumed even when the run length is 0.
					i++;

					while (ad-- > 0) {
						if (useIntBuffer)
							tempIntBuffer[x++] = rgb;
						else if (useShortBuffer)
							shortBuffer[x++] = rgb16;
						else
							tempByteBuffer[x++] = index;
					}
				}
			}

			// run length encoded alpha values, 254 starts a run
			int j = 0;
			// The alpha pass starts at the byte after the last index byte, because i carries on
			// from the index pass.
			while (j < pixCount) {
				int alpha = source[i++] & 0xff;
				// 254 is an escape: the next byte is a run length and the one after is the alpha,
				// so 0xFE 0x04 0xFF sets alpha 255 on four pixels. An alpha of 254 itself can
				// therefore only be given through such a run.
				if (alpha == 254) {
					int runLength = source[i++] & 0xff;
					int runAlpha = source[i++] & 0xff;
					while (runLength-- > 0) {
						if (useIntBuffer) {
							// Only the top byte changes; the palette's RGB from the index pass is
							// kept.
							tempIntBuffer[j] = runAlpha << 24 | tempIntBuffer[j] & 0x00FFFFFF;
							j++;
						} else if (useShortBuffer) {
							shortBuffer[j] = (short) ((runAlpha & 0xf0) << 8 | shortBuffer[j] & 0xFFF);
							j++;
						}
					}
					continue;
				}
				// Any byte other than 254 is the alpha for just the current pixel.
				if (useIntBuffer) {
					tempIntBuffer[j] = alpha << 24 | tempIntBuffer[j] & 0x00FFFFFF;
					j++;
				} else if (useShortBuffer) {
					shortBuffer[j] = (short) ((alpha & 0xf0) << 8 | shortBuffer[j] & 0xFFF);
					j++;
				}
			}
		} else {
			// Tags whose branch above begins with 'false &&', such as 933, also arrive here and
			// get their name logged. No pixels are written on this path.
			switch (dataFormat) {
			case -24476:
				Debug.logText("    -. ENCODE_FORMAT_A256_I64");
				break;
			case -24281:
				Debug.logText("    -. ENCODE_FORMAT_A256_I127RLE");
				break;
			case -24280:
				Debug.logText("    -. ENCODE_FORMAT_A256_I128");
				break;
			case -23978:
				Debug.logText("    -. ENCODE_FORMAT_A256_I256RLE");
				break;
			case -23198:
				Debug.logText("    -. ENCODE_FORMAT_A256_I256");
				break;
			case -22976:
				Debug.logText("    -. ENCODE_FORMAT_A256_I64RLE");
				break;
			case 512:
				Debug.logText("    -. ENCODE_FORMAT_I2");
				break;
			case 933:
				Debug.logText("    -. ENCODE_FORMAT_A8_I32");
				break;
			case 1024:
				Debug.logText("    -. ENCODE_FORMAT_I4");
				break;
			case 1443:
				Debug.logText("    -. ENCODE_FORMAT_A32_I8");
				break;
			case 5632:
				Debug.logText("    -. ENCODE_FORMAT_I16");
				break;
			case 10225:
				Debug.logText("    -. ENCODE_FORMAT_I127RLE");
				break;
			case 22018:
				Debug.logText("    -. ENCODE_FORMAT_I256");
				break;
			case 22258:
				Debug.logText("    -. ENCODE_FORMAT_I256RLE");
				break;
			case 25840:
				Debug.logText("    -. ENCODE_FORMAT_I64RLE");
				break;
			default:
				break;
			}
			// dataFormat is widened to int with its sign, so negative tags print as eight hex
			// digits.
			Debug.checkCondition(false, "ERROR : sprite encoding for "
					+ Integer.toHexString(dataFormat)
					+ " is not enabled. Check sprite_useEncodeFormat in GllibConfiguration");
		}

		if (padToEvenSize) {
			// fill value: index of the first fully transparent palette entry
			if (useIntBuffer) {
				rgb = 0;
				for (int k = 0; k < intCache[0].length; k++) {
					if (intCache[0][k] >> 24 == 0) {
						rgb = k;
						break;
					}
				}
			} else if (useShortBuffer) {
				rgb16 = 0;
				for (int k = 0; k < palettes16[0].length; k++) {
					if (palettes16[0][k] >> 24 == 0) {
						rgb16 = (short) k;
						break;
					}
				}
			} else {
				index = 0;
				for (int k = 0; k < intCache[0].length; k++) {
					if (intCache[0][k] >> 24 == 0) {
						index = (byte) k;
						break;
					}
				}
			}

			/*
			 * Add horizontal and vertical borders for odd sizes
			 */
			int modRealWidth = width % 2 + width;

			// height % 2 + height differs from height only when height is odd; then the extra row
			// at index height is filled.
			if (height % 2 + height != height) {
				for (int i = 0; i < modRealWidth; i++) {
					if (useIntBuffer)
						tempIntBuffer[height * modRealWidth + i] = rgb;
					else if (useShortBuffer)
						shortBuffer[height * modRealWidth + i] = rgb16;
					else
						tempByteBuffer[height * modRealWidth + i] = index;
				}
			}
			// Rows are moved from the bottom up because each row's new start, modRealWidth*h, is
			// at or past its old start, width*h. With width 3, row 1 moves from 3 to 4, and
			// copying from the top down would overwrite rows not yet moved.
			for (int h = height - 1; h >= 0; h--) {
				if (useIntBuffer) {
					System.arraycopy(tempIntBuffer, width * h, tempIntBuffer,
							modRealWidth * h, width);
					if (modRealWidth != width) {
						// For odd widths the one added column at the end of each row gets the fill
						// value.
						tempIntBuffer[h * modRealWidth + width] = rgb;
					}
				} else if (useShortBuffer) {
					System.arraycopy(shortBuffer, width * h, shortBuffer,
							modRealWidth * h, width);
					if (modRealWidth != width) {
						shortBuffer[h * modRealWidth + width] = rgb16;
					}
				} else {
					System.arraycopy(tempByteBuffer, width * h, tempByteBuffer,
							modRealWidth * h, width);
					if (modRealWidth != width) {
						tempByteBuffer[h * modRealWidth + width] = index;
					}
				}
			}
		}

		// Reached after every branch, including the error report, unless the Debug call ends the
		// method.
		return true;
	}

}

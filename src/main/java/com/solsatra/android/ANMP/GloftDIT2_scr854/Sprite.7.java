package com.solsatra.android.ANMP.GloftDIT2_scr854;

/**
 * The static temp buffers are shared by every Sprite and hold the result of the most recent
 * decode, so the next decode overwrites it. Each is allocated once at GameConfig.tmpBufferSize and
 * never grown.
 */
public class Sprite {
	static byte[] tempByteBuffer=null;
	static short[] tempShortBuffer=null;
	static int[] tempIntBuffer=null;
	short dataFormat;
	int indexMask;
	int indexShift;
	private int currentPalette;

	int[][] paletteInts;
	short[][] paletteShorts;
	private int last_index=-1;

	/**
	 * Decodes one module, starting at dcdSrcOffset, into the temp buffer of the configured pixel
	 * format. Int and short buffers get palette colors; the byte buffer gets raw indices. Returns
	 * false only when the palette needed is missing. An unsupported format is reported through
	 * PackLoader.checkCondition.
	 */
	private boolean decodeImage(byte[] decode_data, int dcdSrcOffset, int moduleWidth, int moduleHeight)
	{
		int numPixels = moduleWidth * moduleHeight;

		if (true)
		{ // Make sure the temp buffer of the current pixel format exists and is big enough
			if (GameConfig.useIntPixelBuffer)
			{
				if(tempIntBuffer==null)
				{
					tempIntBuffer=new int[GameConfig.tmpBufferSize];
				}
				// The buffer size is fixed, so the check is against the module's pixel count,
				// moduleWidth * moduleHeight.
				if(moduleWidth*moduleHeight>tempIntBuffer.length)
					PackLoader.checkCondition(false, "DecodeImage_Algorithm: Module WxH > temp_int.length ("+moduleWidth+" x "+moduleHeight+" = "+(moduleWidth*moduleHeight)+" > "+tempIntBuffer.length+")! Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
			}
			else if (GameConfig.useShortPixelBuffer)
			{
				if(tempShortBuffer==null)
				{
					tempShortBuffer=new short[GameConfig.tmpBufferSize];
				}
				if(moduleWidth*moduleHeight>tempShortBuffer.length)
					PackLoader.checkCondition(false, "DecodeImage_Algorithm: Module WxH > temp_short.length ("+moduleWidth+" x "+moduleHeight+" = "+(moduleWidth*moduleHeight)+" > "+tempShortBuffer.length+")!  Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
			}
			else
			{
				if(tempByteBuffer==null)
				{
					tempByteBuffer=new byte[GameConfig.tmpBufferSize];
				}
				if(moduleWidth*moduleHeight>tempByteBuffer.length)
					PackLoader.checkCondition(false, "DecodeImage_Algorithm: Module WxH > temp_byte.length ("+moduleWidth+" x "+moduleHeight+" = "+(moduleWidth*moduleHeight)+" > "+tempByteBuffer.length+")!  Either decrease module size or increase GLLibConfig.TMP_BUFFER_SIZE!");
			}
		}

		int g_dcd_color=0;
		short g_dcd_color16=0;
		byte g_dcd_color8=0;
		int g_dcd_color_count = 0;

		int dcdOffset = dcdSrcOffset;
		int pixelCount = 0;

		short[] currentPaletteS =null;
		// A missing palette array or palette entry makes the method return false before any buffer
		// is written. Byte mode needs no palette.
		if(true && GameConfig.useShortPixelBuffer )
		{
			if(paletteShorts==null)
				return false;
			currentPaletteS=paletteShorts[currentPalette];
			if(currentPaletteS==null)
				return false;
		}
		int[] currentPaletteI =null;
		if(true && GameConfig.useIntPixelBuffer)
		{
			if(paletteInts==null)
				return false;
			currentPaletteI=paletteInts[currentPalette];
			if(currentPaletteI==null)
				return false;
		}

		//RLE format: ENCODE_FORMAT_I64RLE
		if(GameConfig.useEncodeFormatI64RLE && dataFormat == 25840)
		{
			for (; pixelCount < numPixels; )
			{
				// read the color index and the repeat count packed in one byte
				int dcd_colorindex = (decode_data[dcdOffset++] & 0xff);

				// The low bits (indexMask) select the color and the high bits (shifted by
				// indexShift) give the repeat count. With a mask of 0x3F and a shift of 6, byte
				// 0xC5 gives index 5, written 4 times.
				if (GameConfig.useIntPixelBuffer)
				{
					g_dcd_color = currentPaletteI[(dcd_colorindex & indexMask)];
				}
				else if(GameConfig.useShortPixelBuffer)
				{
					g_dcd_color16 = (currentPaletteS[(dcd_colorindex & indexMask)]);
				}
				else
				{
					// In byte mode the raw palette index is stored, not a color.
					g_dcd_color8 = (byte) (dcd_colorindex & indexMask);
				}

				// the color is written count + 1 times
				g_dcd_color_count = dcd_colorindex >> indexShift;
				if (true)
				{ // Start of color conversion code
					if (GameConfig.useIntPixelBuffer)
					{
						for (; g_dcd_color_count >= 0;)
						{
							g_dcd_color_count--;
							tempIntBuffer[pixelCount++] = g_dcd_color;
						}
					}
					else if (GameConfig.useShortPixelBuffer)
					{
						for (; g_dcd_color_count >= 0;)
						{
							g_dcd_color_count--;
							tempShortBuffer[pixelCount++] = g_dcd_color16;
						}
					} else {
						for (; g_dcd_color_count >= 0;)
						{
							g_dcd_color_count--;
							tempByteBuffer[pixelCount++] = g_dcd_color8;
						}
					}
				} // End of color conversion code
			}
		} //128 color RLE: ENCODE_FORMAT_I127RLE
		else
			if(GameConfig.useEncodeFormatI127RLE && dataFormat == 10225)
			{
				for (; pixelCount < numPixels; )
				{
					int headerByte = decode_data[dcdOffset++] & 0xff;

					// Literal pixels can only use indices 0-127, while run colors may use any
					// index up to 255.
					if (headerByte > 127)  // Check for repeating color
					{
						// Read the repeat color then loop it for 'headerByte' times
						int repeatColor = decode_data[dcdOffset++] & 0xff;
						if (GameConfig.useIntPixelBuffer)
						{
							g_dcd_color=currentPaletteI[repeatColor];
						}
						else if (GameConfig.useShortPixelBuffer)
						{
							g_dcd_color16=currentPaletteS[repeatColor];
						}
						else
						{
							g_dcd_color8 = (byte) repeatColor;
						}
						// Header 0x85 gives a run of 5 pixels. Header 0x80 consumes both bytes and
						// writes nothing.
						headerByte -= 128;		// Determine number of repeating pixels

						if (true)
						{ // Start of color conversion code
							if (GameConfig.useIntPixelBuffer)
							{
								for (; headerByte > 0; headerByte--, pixelCount++)
								tempIntBuffer[pixelCount] = g_dcd_color;
							}
							else if (GameConfig.useShortPixelBuffer)
							{
								for (; headerByte > 0; headerByte--, pixelCount++)
								{
									tempShortBuffer[pixelCount] = g_dcd_color16;
								}
							} else {
								for (; headerByte > 0; headerByte--, pixelCount++)
								{
									tempByteBuffer[pixelCount] = g_dcd_color8;
								}
							}
						} // End of color conversion code

					} else {   // A single pixel whose color index is the header byte itself

						if (true)
						{ // Start of color conversion code
							if (GameConfig.useIntPixelBuffer)
							{
								tempIntBuffer[pixelCount++] = currentPaletteI[headerByte];
							}
							else if (GameConfig.useShortPixelBuffer)
							{
								tempShortBuffer[pixelCount++] = currentPaletteS[headerByte];
							} else {
								tempByteBuffer[pixelCount++] = (byte) headerByte;
							}
						} // End of color conversion code
					}
				}
			} else if (GameConfig.useEncodeFormatI256RLE && dataFormat == 22258) { //256 color RLE: ENCODE_FORMAT_I256RLE
			// Offsets and counts are pre-incremented below, so start one before
			dcdOffset--;
			// numPixels is lowered along with pixelCount, so the pre-incremented loop still stops
			// after the original count. It stays lowered for the rest of the method, where only
			// moduleWidth and moduleHeight are used.
			numPixels--;
			pixelCount--;
			int headerByte;

			while (pixelCount < numPixels) {
				dcdOffset++;
				// headerByte stays a signed byte value here; its sign selects the literal or the
				// repeat branch.
				headerByte = decode_data[dcdOffset];

				if (headerByte < 0) { // Literal run: the next 'headerByte + 128' bytes are color indices (at least one)
					// 0x80 and 0x81 both give one literal pixel, because the do-while always
					// writes once before testing the count.
					headerByte += 128;

					if (true) { // Start of color conversion code
						if (GameConfig.useIntPixelBuffer) {
							do
								tempIntBuffer[++pixelCount] = currentPaletteI[decode_data[((++dcdOffset))] & 0xff];
							while (--headerByte > 0);
						} else if (GameConfig.useShortPixelBuffer) {
							do
								tempShortBuffer[++pixelCount] = currentPaletteS[decode_data[++dcdOffset]&0xff];
							while (--headerByte > 0);
						} else {
							do {
								tempByteBuffer[++pixelCount] = (byte) (decode_data[++dcdOffset] & 0xff);
							} while (--headerByte > 0);
						}
					} // End of color conversion code

				} else {  // Repeat the next color index 'headerByte' times (at least once)
					// A repeat count of 0 still writes one pixel, for the same do-while reason.
					int colorIndex = decode_data[++dcdOffset] & 0xff;
					if (true) { // Start of color conversion code
						if (GameConfig.useIntPixelBuffer) {
							int color = currentPaletteI[colorIndex];
							do {
								tempIntBuffer[++pixelCount] = color;
							} while (--headerByte > 0);
						} else if (GameConfig.useShortPixelBuffer) {
							short color = currentPaletteS[colorIndex];
							do {
								tempShortBuffer[++pixelCount] = color;
							} while (--headerByte > 0);
						} else {
							byte color = (byte) colorIndex;
							do {
								tempByteBuffer[++pixelCount] = color;
							} while (--headerByte > 0);
						}
					} // End of color conversion code
				}
			}
		} else if (GameConfig.useEncodeFormatI16 && dataFormat == 5632) { // Start of 16 color encoding, two pixels per byte
			int byteColorIndicies;
			int colorIndex;
			// Rounds the byte count up for odd sizes: 5 pixels take (2 + 5) >> 1 = 3 bytes. The
			// high nibble is the first pixel.
			int srcEnd = ((numPixels & 1) == 0) ? 0 : 2;
			for (colorIndex = 0, byteColorIndicies = (srcEnd + numPixels) >> 1; --byteColorIndicies >= 0;) { // Check and make sure there are pixels left before copying
				// indices is sign-extended from a byte, so each shift is followed by a mask to
				// drop the extended bits.
				int indices = decode_data[dcdOffset++];
				if (true) { // Start of color conversion code
					if (GameConfig.useIntPixelBuffer) {
						tempIntBuffer[colorIndex++] = currentPaletteI[(indices >> 4) & 0xf];
						tempIntBuffer[colorIndex++] = currentPaletteI[indices & 0xf];
					} else if (GameConfig.useShortPixelBuffer) {
						tempShortBuffer[colorIndex++] = currentPaletteS[(indices >> 4) & 0xf];
						tempShortBuffer[colorIndex++] = currentPaletteS[indices & 0xf];
					} else {
						tempByteBuffer[colorIndex++] = (byte) ((indices >> 4) & 0xf);
						tempByteBuffer[colorIndex++] = (byte) (indices & 0xf);
					}
				} // End of color conversion code

			}
		} else if (GameConfig.useEncodeFormatI4 && dataFormat == 1024) { // Start of 4 color encoding, four pixels per byte
			int byteColorIndicies;
			int colorIndex;
			// 6 pixels take (4 + 6) >> 2 = 2 bytes. The most significant pair of bits is the first
			// pixel.
			int srcEnd = ((numPixels & 3) == 0) ? 0 : 4;
			for (colorIndex = 0, byteColorIndicies = (srcEnd + numPixels) >> 2; --byteColorIndicies >= 0; ) {
				int indices = decode_data[dcdOffset++];

				if (true) { // Start of color conversion code
					if (GameConfig.useIntPixelBuffer) {
						tempIntBuffer[colorIndex++] = currentPaletteI[(indices >> 6) & 0x3];
						tempIntBuffer[colorIndex++] = currentPaletteI[(indices >> 4) & 0x3];
						tempIntBuffer[colorIndex++] = currentPaletteI[(indices >> 2) & 0x3];
						tempIntBuffer[colorIndex++] = currentPaletteI[indices & 0x3];
					} else if (GameConfig.useShortPixelBuffer) {
						tempShortBuffer[colorIndex++] = currentPaletteS[(indices >> 6) & 0x3];
						tempShortBuffer[colorIndex++] = currentPaletteS[(indices >> 4) & 0x3];
						tempShortBuffer[colorIndex++] = currentPaletteS[(indices >> 2) & 0x3];
						tempShortBuffer[colorIndex++] = currentPaletteS[indices & 0x3];
					} else {
						tempByteBuffer[colorIndex++] = (byte) ((indices >> 6) & 0x3);
						tempByteBuffer[colorIndex++] = (byte) ((indices >> 4) & 0x3);
						tempByteBuffer[colorIndex++] = (byte) ((indices >> 2) & 0x3);
						tempByteBuffer[colorIndex++] = (byte) (indices & 0x3);
					}
				} // End of color conversion code

			}
		} else if (GameConfig.useEncodeFormatI2 && dataFormat == 512) { // Start of 2 color encoding, eight pixels per byte
			int byteColorIndicies;
			int colorIndex;
			// 10 pixels take (8 + 10) >> 3 = 2 bytes. Bit 7 is the first pixel.
			int srcEnd = ((numPixels & 7) == 0) ? 0 : 8;
			for (colorIndex = 0, byteColorIndicies = (srcEnd + numPixels) >> 3; --byteColorIndicies >= 0; ) {

				int indices = decode_data[dcdOffset++];

				if (true) { // Start of color conversion code
					if (GameConfig.useIntPixelBuffer) {
						tempIntBuffer[colorIndex++] = currentPaletteI[(indices >> 7) & 0x1];
						tempIntBuffer[colorIndex++] = currentPaletteI[(indices >> 6) & 0x1];
						tempIntBuffer[colorIndex++] = currentPaletteI[(indices >> 5) & 0x1];
						tempIntBuffer[colorIndex++] = currentPaletteI[(indices >> 4) & 0x1];
						tempIntBuffer[colorIndex++] = currentPaletteI[(indices >> 3) & 0x1];
						tempIntBuffer[colorIndex++] = currentPaletteI[(indices >> 2) & 0x1];
						tempIntBuffer[colorIndex++] = currentPaletteI[(indices >> 1) & 0x1];
						tempIntBuffer[colorIndex++] = currentPaletteI[indices & 0x1];
					} else if (GameConfig.useShortPixelBuffer) {
						tempShortBuffer[colorIndex++] = currentPaletteS[(indices >> 7) & 0x1];
						tempShortBuffer[colorIndex++] = currentPaletteS[(indices >> 6) & 0x1];
						tempShortBuffer[colorIndex++] = currentPaletteS[(indices >> 5) & 0x1];
						tempShortBuffer[colorIndex++] = currentPaletteS[(indices >> 4) & 0x1];
						tempShortBuffer[colorIndex++] = currentPaletteS[(indices >> 3) & 0x1];
						tempShortBuffer[colorIndex++] = currentPaletteS[(indices >> 2) & 0x1];
						tempShortBuffer[colorIndex++] = currentPaletteS[(indices >> 1) & 0x1];
						tempShortBuffer[colorIndex++] = currentPaletteS[indices & 0x1];
					} else {
						tempByteBuffer[colorIndex++] = (byte) ((indices >> 7) & 0x1);
						tempByteBuffer[colorIndex++] = (byte) ((indices >> 6) & 0x1);
						tempByteBuffer[colorIndex++] = (byte) ((indices >> 5) & 0x1);
						tempByteBuffer[colorIndex++] = (byte) ((indices >> 4) & 0x1);
						tempByteBuffer[colorIndex++] = (byte) ((indices >> 3) & 0x1);
						tempByteBuffer[colorIndex++] = (byte) ((indices >> 2) & 0x1);
						tempByteBuffer[colorIndex++] = (byte) ((indices >> 1) & 0x1);
						tempByteBuffer[colorIndex++] = (byte) (indices & 0x1);
					}
				} // End of color conversion code

			}
		} else if (GameConfig.useEncodeFormatI256 && dataFormat == 22018) { // Start of 256 color encoding
			// One color index per byte
			int byteColorIndicies;
			int colorIndex;
			for (colorIndex = 0, byteColorIndicies = numPixels; --byteColorIndicies >= 0; ) {
				if (true) { // Start of color conversion code
					if (GameConfig.useIntPixelBuffer) {
						tempIntBuffer[colorIndex++] = currentPaletteI[decode_data[dcdOffset++] & 0xff];
					} else if (GameConfig.useShortPixelBuffer) {
						tempShortBuffer[colorIndex++] = currentPaletteS[decode_data[dcdOffset++] & 0xff];
					} else {
						tempByteBuffer[colorIndex++] = (byte) (decode_data[dcdOffset++] & 0xff);
					}
				} // End of color conversion code
			}
		} else if (GameConfig.useEncodeFormatA256I256 && dataFormat == -23198) { // Start of 256 color encoding with alpha
			// Each pixel is an alpha byte followed by a color index byte
			int byteColorIndicies;
			int colorIndex;
			for (colorIndex = 0, byteColorIndicies = numPixels; --byteColorIndicies >= 0; ) {
				if (true) { // Start of color conversion code
					if (GameConfig.useIntPixelBuffer) {
						// The alpha byte is read before the index byte because Java evaluates
						// operands left to right. & binds tighter than |, so the mask clears only
						// the palette entry's alpha before the file's alpha is placed in the top
						// byte.
						tempIntBuffer[colorIndex] = ((decode_data[dcdOffset++] & 0xff) << 24) | currentPaletteI[decode_data[dcdOffset++] & 0xff] & 0xffffff;

						colorIndex++;
					} else if (GameConfig.useShortPixelBuffer) {
						// In the short format only the top 4 alpha bits are kept, in bits 12-15,
						// over the palette entry's low 12 bits. Alpha 0xC8 becomes 0xC000.
						tempShortBuffer[colorIndex] = (short) ((decode_data[dcdOffset++] & 0x0f0) << 8 | currentPaletteS[decode_data[dcdOffset++] & 0xff] & 0xfff);
						colorIndex++;
					} else {
						tempByteBuffer[colorIndex] = (byte) (decode_data[dcdOffset++] & 0xff);
						colorIndex++;
					}
				} // End of color conversion code
			}
		} else if (GameConfig.useEncodeFormatA8I32 && dataFormat == 933) { // Start of 32 color encoding with 3-bit alpha
			int byteColorIndicies;
			int colorIndex;
			for (colorIndex = 0, byteColorIndicies = numPixels; --byteColorIndicies >= 0; ) {
				if (true) { // Start of color conversion code
					if (GameConfig.useIntPixelBuffer) {
						// The low 5 bits select the color and the top 3 bits become the top of the
						// alpha byte. Byte 0xA3 gives index 3 and alpha 0xA0.
						tempIntBuffer[colorIndex++] = (currentPaletteI[decode_data[dcdOffset] & 0x1f]) & 0xffffff | ((decode_data[dcdOffset] & 0x0e0) << 24);
					} else if (GameConfig.useShortPixelBuffer) {
						tempShortBuffer[colorIndex] = (short) (currentPaletteS[decode_data[dcdOffset] & 0x1f] & 0xfff);
						tempShortBuffer[colorIndex++] |= (short) ((decode_data[dcdOffset] & 0x0e0) << 8);
					} else {
						tempByteBuffer[colorIndex] = (byte) (decode_data[dcdOffset] & 0xff);
						colorIndex++;
					}
				} // End of color conversion code
				dcdOffset++;
			}
		} else if (GameConfig.useEncodeFormatA32I8 && dataFormat == 1443) { // Start of 8 color encoding with 5-bit alpha
			int byteColorIndicies;
			int colorIndex;
			for (colorIndex = 0, byteColorIndicies = numPixels; --byteColorIndicies >= 0; ) {
				if (true) { // Start of color conversion code
					if (GameConfig.useIntPixelBuffer) {
						// The low 3 bits select the color and the top 5 bits become the alpha.
						// Byte 0xCD gives index 5 and alpha 0xC8.
						tempIntBuffer[colorIndex++] = (currentPaletteI[decode_data[dcdOffset] & 0x07]) & 0xffffff | ((decode_data[dcdOffset] & 0x0f8) << 24);
					} else if (GameConfig.useShortPixelBuffer) {
						tempShortBuffer[colorIndex] = (short) (currentPaletteS[decode_data[dcdOffset] & 0x07] & 0xfff);
						// The short format keeps only the top 4 of the 5 alpha bits: 0xCD gives
						// 0xC000.
						tempShortBuffer[colorIndex] |= (short) ((decode_data[dcdOffset] & 0x0f0) << 8);
						colorIndex++;
					} else {
						tempByteBuffer[colorIndex] = (byte) (decode_data[dcdOffset] & 0xff);
						colorIndex++;
					}
				} // End of color conversion code
				dcdOffset++;
			}
		} else if (GameConfig.useEncodeFormatA256I64 && dataFormat == -24476) { // Start of 64 color encoding with 8-bit alpha
			// First the 6-bit color indices, packed four to three bytes
			int si = 0;
			int di = numPixels;
			int _next = 0;

			for (; di > 0; ) {
				switch (_next) {
					case 0:
						// Four 6-bit indices are packed in three bytes as AAAAAABB BBBBCCCC
						// CCDDDDDD. Cases 1 and 2 step to the next byte mid-value. Case 3 finishes
						// the group and resets _next to -1, which becomes 0 after the increment
						// below.
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0xfc) >> 2;
						++si;
						break;
					case 1:
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0x03) << 4;
						++dcdOffset;
						tempIntBuffer[si] |= (decode_data[dcdOffset] & 0xf0) >> 4;
						++si;
						break;
					case 2:
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0x0f) << 2;
						++dcdOffset;
						tempIntBuffer[si] |= (decode_data[dcdOffset] & 0xc0) >> 6;
						++si;
						break;
					case 3:
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0x3f);
						++si;
						++dcdOffset;
						_next = -1;
						break;
				}


				--di;
				++_next;
			}

			// Then one alpha byte per pixel
			si = 0;

			di = numPixels;
			for (; di > 0; ) {
				if (true) { // Start of color conversion code
					if (GameConfig.useIntPixelBuffer) {
						// The index stored at si by the first pass is read before the same slot is
						// overwritten with the color, so the conversion can work in place.
						tempIntBuffer[si] = (currentPaletteI[(tempIntBuffer[si] & 255)]) & 0xffffff | (decode_data[dcdOffset++] & 255) << 24;
						si++;
					} else if (GameConfig.useShortPixelBuffer) {
						tempShortBuffer[si] = (short) ((decode_data[dcdOffset] & 0x0f0) << 8 | currentPaletteS[(decode_data[si] & 0xff)] & 0xfff);
						si++;
						dcdOffset++;
					} else {
						tempByteBuffer[si] = (byte) (decode_data[dcdOffset] & 0xff);
						si++;
						dcdOffset++;
					}
				}

				--di;
			}
		} else if (GameConfig.useEncodeFormatA256I128 && dataFormat == -24280) { // Start of 128 color encoding with 8-bit alpha
			// First the 7-bit color indices, packed eight to seven bytes
			int si = 0;
			int di = numPixels;
			int _next = 0;

			for (; di > 0; ) {
				switch (_next) {
					case 0:
						// Eight 7-bit indices are packed in seven bytes. Each case takes the
						// leftover low bits of the current byte and the top bits of the next; case
						// 7 finishes the group and restarts the cycle.
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0xfe) >> 1;
						++si;
						break;
					case 1:
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0x01) << 6;
						++dcdOffset;
						tempIntBuffer[si] |= (decode_data[dcdOffset] & 0xfc) >> 2;
						++si;
						break;
					case 2:
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0x03) << 5;
						++dcdOffset;
						tempIntBuffer[si] |= (decode_data[dcdOffset] & 0xf8) >> 3;
						++si;
						break;
					case 3:
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0x07) << 4;
						++dcdOffset;
						tempIntBuffer[si] |= (decode_data[dcdOffset] & 0xf0) >> 4;
						++si;
						break;
					case 4:
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0x0f) << 3;
						++dcdOffset;
						tempIntBuffer[si] |= (decode_data[dcdOffset] & 0xe0) >> 5;
						++si;
						break;
					case 5:
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0x1f) << 2;
						++dcdOffset;
						tempIntBuffer[si] |= (decode_data[dcdOffset] & 0xc0) >> 6;
						++si;
						break;
					case 6:
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0x3f) << 1;
						++dcdOffset;
						tempIntBuffer[si] |= (decode_data[dcdOffset] & 0x80) >> 7;
						++si;
						break;
					case 7:
						tempIntBuffer[si] = (decode_data[dcdOffset] & 0x7f);
						++si;
						++dcdOffset;
						_next = -1;
						break;
				}

				--di;
				++_next;
			}


			// Then one alpha byte per pixel
			si = 0;

			di = numPixels;
			for (; di > 0; ) {
				if (true) { // Start of color conversion code
					if (GameConfig.useIntPixelBuffer) {
						tempIntBuffer[si] = (currentPaletteI[(tempIntBuffer[si] & 255)]) & 0xffffff | (decode_data[dcdOffset++] & 255) << 24;
						si++;
					} else if (GameConfig.useShortPixelBuffer) {
						tempShortBuffer[si] = (short) ((decode_data[dcdOffset] & 0x0f0) << 8 | currentPaletteS[(decode_data[si] & 0xff)] & 0xfff);
						si++;
						dcdOffset++;
					} else {
						tempByteBuffer[si] = (byte) (decode_data[dcdOffset] & 0xff);
						si++;
						dcdOffset++;
					}
				}

				--di;
			}
		} else if (GameConfig.useEncodeFormatA256I64RLE && dataFormat == -22976) {
			// Color pass: same as ENCODE_FORMAT_I64RLE
			for (; pixelCount < numPixels; ) {

				// The color pass writes every pixel first; the alpha pass below then rewrites only
				// the alpha bits of those same pixels.
				int rleH = (decode_data[dcdOffset++] & 0xff);

				if (true)
				{
					if (GameConfig.useIntPixelBuffer) {
						g_dcd_color = currentPaletteI[(rleH & indexMask)];
					} else if (GameConfig.useShortPixelBuffer) {
						g_dcd_color16 = (currentPaletteS[(rleH & indexMask)]);
					} else {
						g_dcd_color8 = (byte) (rleH & indexMask);
					}
				}

				g_dcd_color_count = rleH >> indexShift;
				if (true) { // Start of color conversion code
					if (GameConfig.useIntPixelBuffer) {
						for (; g_dcd_color_count >= 0; ) {
							g_dcd_color_count--;
							tempIntBuffer[pixelCount++] = g_dcd_color;
						}
					} else if (GameConfig.useShortPixelBuffer) {
						for (; g_dcd_color_count >= 0; ) {
							g_dcd_color_count--;
							tempShortBuffer[pixelCount++] = g_dcd_color16;
						}
					} else {
						for (; g_dcd_color_count >= 0; ) {
							g_dcd_color_count--;
							tempByteBuffer[pixelCount++] = g_dcd_color8;
						}
					}
				} // End of color conversion code
			}
			// Alpha pass: 0xfe starts a run (count, alpha), any other byte is one pixel's alpha
			for (pixelCount = 0; pixelCount < numPixels; ) {
				int rleL = decode_data[dcdOffset++] & 0xff;
				// 0xfe is reserved as the run marker, so a single pixel whose alpha is 0xfe can
				// only be encoded as a run.
				if (rleL == 0xfe) {
					int pixelCountL = decode_data[dcdOffset++] & 0xff;
					int alphaMaskL = decode_data[dcdOffset++] & 0xff;
					if (true)
					{
						if (GameConfig.useIntPixelBuffer) {
							for (; pixelCountL > 0; pixelCount++, pixelCountL--)
								tempIntBuffer[pixelCount] = alphaMaskL << 24 | tempIntBuffer[pixelCount] & 0xffffff;
						} else if (GameConfig.useShortPixelBuffer) {
							for (; pixelCountL > 0; pixelCount++, pixelCountL--)
								tempShortBuffer[pixelCount] = (short) ((alphaMaskL & 0x0f0) << 8 | tempShortBuffer[pixelCount] & 0xfff);
						} else {}
					}
				} else if (true) {
					if (GameConfig.useIntPixelBuffer) {
						// Java fixes the array index on the left before it evaluates the right
						// side, so both sides refer to the same pixel and the increment happens
						// only once. Splitting this into two statements would need the increment
						// moved after both.
						tempIntBuffer[pixelCount] = rleL << 24 | tempIntBuffer[pixelCount++] & 0xffffff;
					} else if (GameConfig.useShortPixelBuffer) {
						// Only the top 4 bits of the alpha byte are kept in the short format.
						tempShortBuffer[pixelCount] = (short) ((rleL & 0x0f0) << 8 | tempShortBuffer[pixelCount++] & 0xfff);
					} else {}
				}
			}
		} else if (GameConfig.useEncodeFormatA256I127RLE && dataFormat == -24281) {
			// Color pass: same as ENCODE_FORMAT_I127RLE
			for (; pixelCount < numPixels; ) {
				// Same layout as I127RLE. Header values above 0x7f are runs of (header - 128)
				// pixels of the color in the next byte.
				int rleL = decode_data[dcdOffset++] & 0xff;

				if (rleL > 0x7f) // Check for repeating color
				{
					// Read the repeat color then loop it for 'rle' times
					int repeatColor = decode_data[dcdOffset++] & 0xff;
					if (GameConfig.useIntPixelBuffer) {
						g_dcd_color = currentPaletteI[repeatColor];
					} else if (GameConfig.useShortPixelBuffer) {
						g_dcd_color16 = (currentPaletteS[repeatColor]);
					} else {
						g_dcd_color8 = (byte) repeatColor;
					}
					rleL -= 128;		// Determine number of repeating pixels

					if (true) { // Start of color conversion code
						if (GameConfig.useIntPixelBuffer) {
							for (; rleL > 0; rleL--, pixelCount++)
								tempIntBuffer[pixelCount] = g_dcd_color;
						} else if (GameConfig.useShortPixelBuffer) {
							for (; rleL > 0; rleL--, pixelCount++) {
								tempShortBuffer[pixelCount] = g_dcd_color16;
							}
						} else {
							for (; rleL > 0; rleL--, pixelCount++) {
								tempByteBuffer[pixelCount] = g_dcd_color8;
							}
						}
					} // End of color conversion code
				} else {   // A single pixel whose color index is the byte itself

					if (true) { // Start of color conversion code
						if (GameConfig.useIntPixelBuffer) {
							tempIntBuffer[pixelCount++] = currentPaletteI[rleL];
						} else if (GameConfig.useShortPixelBuffer) {
							tempShortBuffer[pixelCount++] = currentPaletteS[rleL];
						} else {
							tempByteBuffer[pixelCount++] = (byte) rleL;
						}
					} // End of color conversion code
				}
			}

			// Alpha pass: 0xfe starts a run (count, alpha), any other byte is one pixel's alpha
			for (pixelCount = 0; pixelCount < numPixels; ) {
				int rleH = decode_data[dcdOffset++] & 0xff;

				if (rleH == 0xfe) {
					int pixelCountL = decode_data[dcdOffset++] & 0xff;
					int alphaMaskL = decode_data[dcdOffset++] & 0xff;
					if (true)
					{
						if (GameConfig.useIntPixelBuffer) {
							for (; pixelCountL > 0; pixelCount++, pixelCountL--)
								tempIntBuffer[pixelCount] = alphaMaskL << 24 | tempIntBuffer[pixelCount] & 0xffffff;
						} else if (GameConfig.useShortPixelBuffer) {
							for (; pixelCountL > 0; pixelCount++, pixelCountL--)
								tempShortBuffer[pixelCount] = (short) ((alphaMaskL & 0x0f0) << 8 | tempShortBuffer[pixelCount] & 0xfff);
						} else {}
					}
				} else if (true) {
					if (GameConfig.useIntPixelBuffer) {
						tempIntBuffer[pixelCount] = rleH << 24 | tempIntBuffer[pixelCount++] & 0xffffff;
					} else if (GameConfig.useShortPixelBuffer) {
						tempShortBuffer[pixelCount] = (short) ((rleH & 0x0f0) << 8 | tempShortBuffer[pixelCount++] & 0xfff);
					} else {}
				}
			}
		} else if (GameConfig.useEncodeFormatA256I256RLE && dataFormat == -23978) {
			for (; pixelCount < numPixels; ) {
				int dcd_colorindex = decode_data[dcdOffset++] & 0xff;

				// Literal run: the next 'dcd_colorindex - 128' bytes are color indices
				if (dcd_colorindex > 0x7f) {
					// Unlike the I256RLE branch, a header of 0x80 here is an empty literal run. A
					// repeat count of 0 writes nothing but still consumes its color byte.
					dcd_colorindex -= 128;
					for (; dcd_colorindex > 0; dcd_colorindex--, pixelCount++, dcdOffset++) {
						if (true) {
							if (GameConfig.useIntPixelBuffer) {
								tempIntBuffer[pixelCount] = currentPaletteI[decode_data[dcdOffset] & 0xff];
							} else if (GameConfig.useShortPixelBuffer) {
								tempShortBuffer[pixelCount] = (short) (currentPaletteS[decode_data[dcdOffset] & 0xff]);
							} else {
								tempByteBuffer[pixelCount] = (byte) (decode_data[dcdOffset] & 0xff);
							}
						}
					}
				} else {  // Repeat the next color index 'dcd_colorindex' times
					int colorIndex = decode_data[dcdOffset++] & 0xff;
					if (true) {
						if (GameConfig.useIntPixelBuffer) {
							g_dcd_color = currentPaletteI[colorIndex];
							for (; dcd_colorindex > 0; dcd_colorindex--, pixelCount++)
								tempIntBuffer[pixelCount] = g_dcd_color;
						} else if (GameConfig.useShortPixelBuffer) {
							g_dcd_color16 = currentPaletteS[colorIndex];
							for (; dcd_colorindex > 0; dcd_colorindex--, pixelCount++)
								tempShortBuffer[pixelCount] = g_dcd_color16;
						} else {
							g_dcd_color8 = (byte) colorIndex;
							for (; dcd_colorindex > 0; dcd_colorindex--, pixelCount++)
								tempByteBuffer[pixelCount] = g_dcd_color8;
						}
					}
				}
			}

			// Alpha pass: 0xfe starts a run (count, alpha), any other byte is one pixel's alpha
			for (pixelCount = 0; pixelCount < numPixels; ) {
				int rleL = decode_data[dcdOffset++] & 0xff;
				if (rleL == 0xfe) {
					int pixelCountL = decode_data[dcdOffset++] & 0xff;
					int alphaMaskL = decode_data[dcdOffset++] & 0xff;
					if (true)
					{
						if (GameConfig.useIntPixelBuffer) {
							for (; pixelCountL > 0; pixelCount++, pixelCountL--)
								tempIntBuffer[pixelCount] = alphaMaskL << 24 | tempIntBuffer[pixelCount] & 0xffffff;
						} else if (GameConfig.useShortPixelBuffer) {
							for (; pixelCountL > 0; pixelCount++, pixelCountL--)
								tempShortBuffer[pixelCount] = (short) ((alphaMaskL & 0x0f0) << 8 | tempShortBuffer[pixelCount] & 0xfff);
						} else {}
					}
				} else if (true) {
					if (GameConfig.useIntPixelBuffer) {
						tempIntBuffer[pixelCount] = rleL << 24 | tempIntBuffer[pixelCount++] & 0xffffff;
					} else if (GameConfig.useShortPixelBuffer) {
						tempShortBuffer[pixelCount] = (short) ((rleL & 0x0f0) << 8 | tempShortBuffer[pixelCount++] & 0xfff);
					} else {}
				}
			}
		} else
		{
			// Unsupported or disabled encoding
			switch(dataFormat)
			{
				// These cases only log the name of the format that was found but is disabled;
				// unknown values fall through to the error alone.
				case -24476:PackLoader.debugLog("    -. ENCODE_FORMAT_A256_I64");break;
				case -24281:PackLoader.debugLog("    -. ENCODE_FORMAT_A256_I127RLE");break;
				case -24280:PackLoader.debugLog("    -. ENCODE_FORMAT_A256_I128");break;
				case -23978:PackLoader.debugLog("    -. ENCODE_FORMAT_A256_I256RLE");break;
				case -23198:PackLoader.debugLog("    -. ENCODE_FORMAT_A256_I256");break;
				case -22976:PackLoader.debugLog("    -. ENCODE_FORMAT_A256_I64RLE");break;
				case 512   :PackLoader.debugLog("    -. ENCODE_FORMAT_I2");break;
				case 933   :PackLoader.debugLog("    -. ENCODE_FORMAT_A8_I32");break;
				case 1024  :PackLoader.debugLog("    -. ENCODE_FORMAT_I4");break;
				case 1443  :PackLoader.debugLog("    -. ENCODE_FORMAT_A32_I8");break;
				case 5632  :PackLoader.debugLog("    -. ENCODE_FORMAT_I16");break;
				case 10225 :PackLoader.debugLog("    -. ENCODE_FORMAT_I127RLE");break;
				case 22018 :PackLoader.debugLog("    -. ENCODE_FORMAT_I256");break;
				case 22258 :PackLoader.debugLog("    -. ENCODE_FORMAT_I256RLE");break;
				case 25840 :PackLoader.debugLog("    -. ENCODE_FORMAT_I64RLE");break;
			}
			PackLoader.checkCondition(false,"ERROR : sprite encoding for "+Integer.toHexString(dataFormat)+" is not enabled. Check sprite_useEncodeFormat in GllibConfiguration");
		}

		if (GameConfig.padModulesToEvenSize)
		{
			int pixelCountNew;

			if (true)
			{ // Find the first fully transparent palette entry to use as padding
				if (GameConfig.useIntPixelBuffer)
				{
					g_dcd_color=0;
					for ( int itest=0;itest<paletteInts[0].length;itest++)
						if((paletteInts[0][itest] >> 24)==0)
						{
							g_dcd_color=itest;
							break;
						}
				}
				else if (GameConfig.useShortPixelBuffer)
				{
					g_dcd_color16=0;
					for ( int itest=0;itest<paletteShorts[0].length;itest++)
						if((paletteShorts[0][itest] >> 24)==0)
						{
							g_dcd_color16=(short) itest;
							break;
						}
				}
				else
				{
					g_dcd_color8=0;
					for ( int itest=0;itest<paletteInts[0].length;itest++)
						if((paletteInts[0][itest] >> 24)==0)
						{
							g_dcd_color8=(byte) itest;
							break;
						}
				}
			}
			// Keeping width/height as the inputted values; rows are widened to an even width
			pixelCountNew = moduleWidth + (moduleWidth % 2);    // Round up width to be an even number

			// pixelCountNew is the widened row width. The extra bottom row for odd heights starts
			// at moduleHeight * pixelCountNew, past all decoded pixels, so it can be filled before
			// the rows are moved.
			if ((moduleHeight + (moduleHeight % 2)) != moduleHeight) { // Fill the extra bottom row for odd heights
				for (int letter_i = 0; letter_i < pixelCountNew; letter_i++) {
					if (true) { // Start of color conversion code
						if (GameConfig.useIntPixelBuffer) {
							tempIntBuffer[moduleHeight * pixelCountNew + letter_i] = g_dcd_color;
						} else if (GameConfig.useShortPixelBuffer) {
							tempShortBuffer[moduleHeight * pixelCountNew + letter_i] = g_dcd_color16;
						} else {
							tempByteBuffer[moduleHeight * pixelCountNew + letter_i] = g_dcd_color8;
						}
					} // End of color conversion code
				}
			}

			// Move each row to its widened position, last row first, and pad its end
			for (int height1 = moduleHeight - 1; height1 >= 0; height1--) {
				if (true) { // Start of color conversion code
					if (GameConfig.useIntPixelBuffer) {
						// Rows are moved from last to first because each destination offset
						// (pixelCountNew * row) is at or past its source (moduleWidth * row).
						// Going forward would overwrite rows not yet moved. With width 3 and
						// height 2, row 1 moves from 3 to 4 and is padded at 7; row 0 stays at 0
						// and is padded at 3.
						System.arraycopy(tempIntBuffer, moduleWidth * height1, tempIntBuffer, pixelCountNew * height1, moduleWidth);
						// Only odd widths get a pad pixel at the end of each row.
						if (pixelCountNew != moduleWidth) {
							tempIntBuffer[height1 * pixelCountNew + moduleWidth] = g_dcd_color;
						}
					} else if (GameConfig.useShortPixelBuffer) {
						System.arraycopy(tempShortBuffer, moduleWidth * height1, tempShortBuffer, pixelCountNew * height1, moduleWidth);
						if (pixelCountNew != moduleWidth) {
							tempShortBuffer[height1 * pixelCountNew + moduleWidth] = g_dcd_color16;
						}
					} else {
						System.arraycopy(tempByteBuffer, moduleWidth * height1, tempByteBuffer, pixelCountNew * height1, moduleWidth);
						if (pixelCountNew != moduleWidth) {
							tempByteBuffer[height1 * pixelCountNew + moduleWidth] = g_dcd_color8;
						}
					}
				} // End of color conversion code
			}
		}

		return true;
	}
	
}
